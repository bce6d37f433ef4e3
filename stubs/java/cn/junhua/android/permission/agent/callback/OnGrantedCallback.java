// Stand-in for PermissionAgent's OnGrantedCallback (not served here).
package cn.junhua.android.permission.agent.callback;

import android.content.Context;

public interface OnGrantedCallback<T> {
    void onGranted(Context context, T permissions);
}
