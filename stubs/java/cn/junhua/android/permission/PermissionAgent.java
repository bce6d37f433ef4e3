// Stand-in for the PermissionAgent library's entry point (not served here): only the members this app calls.
package cn.junhua.android.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.List;

import cn.junhua.android.permission.agent.Agent;

/**
 * Runtime permissions through the top activity, which init() tracks with activity lifecycle
 * callbacks (getInstance() takes no Context, so init must run in Application.onCreate).
 * WRITE_EXTERNAL_STORAGE counts as granted from API 30 on, where it no longer grants anything
 * (and from API 33 can never be granted).
 */
public class PermissionAgent {
    private static final PermissionAgent INSTANCE = new PermissionAgent();
    private Application application;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static PermissionAgent getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        if (INSTANCE.application == application) return;
        INSTANCE.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                INSTANCE.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                INSTANCE.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (INSTANCE.topActivity.get() == activity) INSTANCE.topActivity = new WeakReference<>(null);
            }
        });
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public Context getContext() {
        Activity activity = topActivity.get();
        return activity != null ? activity : application;
    }

    /** True when every permission is granted (false when init was never called). */
    public boolean checkPermission(String... permissions) {
        Context context = getContext();
        if (context == null) return false;
        for (String p : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) continue;
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public Agent<List<String>> requestEach(String... permissions) {
        return new Agent<>(this, permissions);
    }

    /** True when one of them is denied and the system would no longer ask ("don't ask again"). */
    public boolean hasAlwaysDeniedPermission(List<String> permissions) {
        Activity activity = topActivity.get();
        if (permissions == null || activity == null) return false;
        for (String p : permissions) {
            if (!checkPermission(p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return true;
        }
        return false;
    }

    /** Opens this app's page in the system settings. */
    public void startSettingPage(int requestCode) {
        Context context = getContext();
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
