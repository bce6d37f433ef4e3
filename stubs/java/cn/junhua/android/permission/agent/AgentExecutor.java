// Stand-in for PermissionAgent's AgentExecutor (not served here): handed to a rationale callback.
package cn.junhua.android.permission.agent;

public interface AgentExecutor {
    /** Goes on with the system permission request. */
    void execute();

    /** Gives up; the permissions not granted are reported as denied. */
    void cancel();
}
