// Stand-in for PermissionAgent's request builder (not served here): only the members this app calls.
package cn.junhua.android.permission.agent;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.junhua.android.permission.PermissionAgent;
import cn.junhua.android.permission.agent.callback.OnDeniedCallback;
import cn.junhua.android.permission.agent.callback.OnGrantedCallback;
import cn.junhua.android.permission.agent.callback.OnRationaleCallback;

/**
 * One permission request. apply(): all granted → onGranted(all); otherwise, when a rationale is due
 * and onRationale is set, that callback decides (execute or cancel); then the system request runs
 * through a headless fragment of the top activity, and the result is split into onGranted and
 * onDenied lists.
 */
public class Agent<T> {
    private final PermissionAgent permissionAgent;
    private final List<String> permissions;
    private OnGrantedCallback<T> granted;
    private OnDeniedCallback<T> denied;
    private OnRationaleCallback<T> rationale;

    public Agent(PermissionAgent permissionAgent, String... permissions) {
        this.permissionAgent = permissionAgent;
        this.permissions = Arrays.asList(permissions);
    }

    public Agent<T> onGranted(OnGrantedCallback<T> callback) {
        granted = callback;
        return this;
    }

    public Agent<T> onDenied(OnDeniedCallback<T> callback) {
        denied = callback;
        return this;
    }

    public Agent<T> onRationale(OnRationaleCallback<T> callback) {
        rationale = callback;
        return this;
    }

    public void apply() {
        Activity activity = permissionAgent.getTopActivity();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!permissionAgent.checkPermission(p)) missing.add(p);
        if (missing.isEmpty()) {
            report(activity != null ? activity : permissionAgent.getContext(), permissions, missing);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            report(activity != null ? activity : permissionAgent.getContext(), new ArrayList<>(), missing);
            return;
        }
        boolean rationaleDue = false;
        for (String p : missing) rationaleDue |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        if (rationaleDue && rationale != null) {
            rationale.onRationale(activity, cast(missing), new AgentExecutor() {
                @Override
                public void execute() {
                    request((FragmentActivity) activity, missing);
                }

                @Override
                public void cancel() {
                    report(activity, granted(), missing);
                }
            });
        } else {
            request((FragmentActivity) activity, missing);
        }
    }

    private List<String> granted() {
        List<String> list = new ArrayList<>();
        for (String p : permissions) if (permissionAgent.checkPermission(p)) list.add(p);
        return list;
    }

    private void request(FragmentActivity activity, List<String> missing) {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.agent = this;
        fm.beginTransaction().add(fragment, "permission-agent-" + System.identityHashCode(this)).commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    void onResult(Context context) {
        List<String> refused = new ArrayList<>();
        for (String p : permissions) if (!permissionAgent.checkPermission(p)) refused.add(p);
        report(context, granted(), refused);
    }

    private void report(Context context, List<String> grantedList, List<String> deniedList) {
        if (!grantedList.isEmpty() && granted != null) granted.onGranted(context, cast(grantedList));
        if (!deniedList.isEmpty() && denied != null) denied.onDenied(context, cast(deniedList));
    }

    @SuppressWarnings("unchecked")
    private T cast(List<String> list) {
        return (T) list;
    }

    /** Headless fragment that asks the system and removes itself once the answer is in. */
    public static class RequestFragment extends Fragment {
        Agent<?> agent;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Agent<?> pendingAgent = agent;
            agent = null;
            Context context = getActivity();
            FragmentManager fm = getFragmentManager();
            if (fm != null) fm.beginTransaction().remove(this).commitAllowingStateLoss();
            if (pendingAgent != null && context != null) pendingAgent.onResult(context);
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated after the process was gone: nobody waits for the answer any more.
            if (agent == null && getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
