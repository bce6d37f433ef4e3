// Stand-in for PermissionAgent's OnDeniedCallback (not served here).
package cn.junhua.android.permission.agent.callback;

import android.content.Context;

public interface OnDeniedCallback<T> {
    void onDenied(Context context, T permissions);
}
