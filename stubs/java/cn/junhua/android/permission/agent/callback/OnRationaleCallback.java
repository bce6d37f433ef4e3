// Stand-in for PermissionAgent's OnRationaleCallback (not served here).
package cn.junhua.android.permission.agent.callback;

import android.content.Context;

import cn.junhua.android.permission.agent.AgentExecutor;

public interface OnRationaleCallback<T> {
    void onRationale(Context context, T permissions, AgentExecutor executor);
}
