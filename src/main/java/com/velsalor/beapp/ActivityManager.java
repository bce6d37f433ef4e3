/*
 * Wraps one AppCompatActivity to handle navigation, returning results, simple view changes and
 * system bar styling. The navigation methods turn a key-to-value map into Intent extras, start the
 * target with or without a request code, and can finish the current activity. The result path
 * turns a map into a Bundle, adds a JSON string under "data_return", calls setResult and then
 * finishes. The system bar methods write decor view visibility flags and window flags, and each
 * call replaces the previous flag set; on MIUI they also set a vendor flag through reflection.
 */
package com.velsalor.beapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class ActivityManager {

    private static final String TAG = "ContentValues";

    /**
     * The wrapped activity; every start, finish, setResult and findViewById goes through it.
     */
    private final AppCompatActivity _this;
    private final Context context;
    /**
     * Window cached at construction; the system bar methods read and write its decor view and
     * flags.
     */
    private final Window window;


    public ActivityManager(AppCompatActivity _this) {
        this._this = _this;
        this.window = _this.getWindow();
        this.context = _this.getWindow().getContext();
    }

    // #################################################################
    //  Activity Transition Animation
    // #################################################################
    // #####################  open activity transition animation
    public void fadeInActivity(Class<?> activity) {
        fadeInActivity(activity, null);
    }

    /**
     * Starts the target with the params, then overrides the pending transition so the switch
     * cross-fades. The override has to come right after the start call to apply to it.
     */
    public void fadeInActivity(Class<?> activity, Map<String, Object> params) {
        openActivity(activity, params);
        _this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // #####################  close activity transition animation
    public void fadeOutActivity(Class<?> activity) {
        fadeOutActivity(activity, null);
    }

    /**
     * Opens the target when it is non-null, finishes this activity, then sets a fade for that
     * transition.
     */
    public void fadeOutActivity(Class<?> activity, Map<String, Object> params) {
        finishActivity(activity, params);
        _this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static class TransitionAni {
        public static String fadeOut = "fadeOut";
    }

    // #################################################################
    //  Activity Transition
    // #################################################################
    // #####################  close activity transition
    public void finishActivity(Class<?> activity, Map<String, Object> params) {
        // A null target only finishes. A non-null target is started first, so the new activity is
        // launched before this one closes.
        if (activity != null) openActivity(activity, params);
        _this.finish();
    }

    public void finishActivity(Class<?> activity) {
        finishActivity(activity, null);
    }

    public void finishActivity() {
        Log.e(TAG, "finishActivity done.");
        // Passing a null target and null params just finishes the activity without starting
        // another.
        finishActivity(null, null);
    }

    // #################################################################
    //  Activity Transition With Result
    // #################################################################

    // #####################  close this Activity
    public void finishActivity(int resultCode, Map<String, Object> params) {
        // Strings, booleans and byte arrays are copied with typed puts, and anything else is tried
        // as a Parcelable. An Integer fails that cast, the ClassCastException is caught and
        // printed, and the key is left out. A null value passes the cast and is stored as a null
        // Parcelable. For example, {"ok": true, "n": 3} yields a Bundle holding only "ok".
        Bundle bundle = new Bundle();
        Log.e(TAG, "finishActivity resultCode: " + params);
        if (params != null) {
            for (String key : params.keySet()) {
                Object item = params.get(key);
                if (item instanceof String) bundle.putString(key, item.toString());
                else if (item instanceof Boolean) bundle.putBoolean(key, (Boolean) item);
                else if (item instanceof byte[]) bundle.putByteArray(key, (byte[]) item);
                else try {
                    bundle.putParcelable(key, (Parcelable) item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A null or empty map gives an empty Bundle, so a result is still set before finishing.
        finishActivity(resultCode, bundle);
    }

    // #####################  close this Activity
    public void finishActivity(int resultCode, Bundle data) {
        // The returned Intent carries each bundle entry as its own extra, plus the JsonManager
        // string of the whole bundle under "data_return". setResult runs before the finish call,
        // because a result set after finishing would not reach the caller.
        Intent intent = new Intent();

        // bundle data
        JsonManager jsonManager = new JsonManager(data);
        String result = jsonManager.toString();
        Log.i(TAG, "finishActivity: " + result);
        intent.putExtras(data);
        intent.putExtra("data_return", result);

        // set result
        _this.setResult(resultCode, intent);
        Log.i(TAG, "resultCode: " + resultCode);

        // finish
        finishActivity();
    }

    // #################################################################
    //  Activity Transition Animation With Result
    // #################################################################

    // #####################  open activity
    public void openActivity(Class<?> activity) {
        openActivity(activity, null);
    }

    public void openActivity(Class<?> activity, Map<String, Object> params) {
        openActivity(activity, params, 0);
    }

    public void openActivity(Class<?> activity, int requestCode) {
        openActivity(activity, null, requestCode);
    }

    /**
     * Only String, Integer and Boolean values become extras; other types are skipped without
     * notice. A requestCode of zero or less uses startActivity, which is why the overloads without
     * a code never wait for a result. A positive code uses startActivityForResult, and the reply
     * arrives in the calling activity's onActivityResult.
     */
    public void openActivity(Class<?> activity, Map<String, Object> params, int requestCode) {
        Intent intent = new Intent(context, activity);
        if (params != null) {
            for (String key : params.keySet()) {
                Object item = params.get(key);
                if (item instanceof String) intent.putExtra(key, item.toString());
                else if (item instanceof Integer)
                    intent.putExtra(key, Integer.parseInt(item.toString()));
                else if (item instanceof Boolean)
                    intent.putExtra(key, Boolean.parseBoolean(item.toString()));

            }
        }

        if (requestCode <= 0) {
            _this.startActivity(intent);
        } else {
            _this.startActivityForResult(intent, requestCode);
        }

    }

    // #################################################################
    //  Others
    // #################################################################

    public void setText(TextView target, String text) {
        // Failures, including a null target, are logged rather than thrown.
        try {
            target.setText(text);
        } catch (Exception e) {
            Log.e(TAG, "setText Exception: " + e.getMessage());
        }
    }

    public void setText(TextView target, int id) {
        try {
            // An unknown resource id makes setText throw Resources.NotFoundException, which is
            // caught here and logged.
            target.setText(id);
        } catch (Exception e) {
            Log.e(TAG, "setText Exception: " + e.getMessage());
        }
    }

    public void setVisibility(View target, int visibility) {
        // Ignoring a null target here is what lets show tolerate nulls.
        if (target == null) return;
        try {
            target.setVisibility(visibility);
        } catch (Exception e) {
            Log.e(TAG, "setVisibility Exception: " + e.toString());
        }
    }

    public void fadeIn(View target) {
        // The view is made visible first so the fade can be seen, and fillAfter holds it at full
        // opacity after the 300 ms run ends.
        if (target.getVisibility() != View.VISIBLE) target.setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(300);
        target.startAnimation(alphaAnimation);
    }

    public void fadeOut(View target) {
        // Views that are already hidden or gone are left alone. Otherwise visibility is set to
        // INVISIBLE right after the 300 ms fade starts, so the view keeps its space in the layout.
        if (target.getVisibility() != View.VISIBLE) return;
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillBefore(true);
        target.startAnimation(alphaAnimation);
        target.setVisibility(View.INVISIBLE);
    }

    public void show(View target) {
        setVisibility(target, View.VISIBLE);
    }

    public void show(View[] targets) {
        for (View target : targets) {
            show(target);
        }
    }

    public void hide(View target) {
        // Only a visible view is changed, so a GONE view stays GONE rather than becoming
        // INVISIBLE.
        if (target.getVisibility() != View.VISIBLE) return;
        setVisibility(target, View.INVISIBLE);
    }

    public void hide(View[] targets) {
        for (View target : targets) {
            hide(target);
        }
    }

    // #################################################################
    //  SystemUI VisibilityFlag
    // #################################################################
    public void hideSystemUI() {
        // Hides the action bar, then replaces the decor flags with fullscreen, hidden navigation
        // and sticky immersive. With sticky immersive, the bars come back only briefly after a
        // swipe in from the edge.
        hideActionBar();
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | // hideStatusBar
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  // hideNavigationBar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public void hideActionBar() {
        ActionBar supportActionBar = _this.getSupportActionBar();
        if (supportActionBar != null) supportActionBar.hide();
    }

    public void hideStatusBar() {
        // The layout flags let content extend under the hidden status bar and keep the layout
        // steady when the bar shows briefly.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

    }

    public void hideNavigationBar() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * On API 21 and later, makes the status bar transparent: it drops the translucent flag and has
     * the window draw the bar background itself.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.x起可以调用本方法设置状态栏透明
            Window window = _this.getWindow();
            //取消设置透明状态栏，使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void clearWindowFlags(int flags) {
        window.clearFlags(flags);
    }

    private void setSystemUiVisibility(int flags) {
        // Replaces the whole flag set rather than merging, so a later call undoes the flags set by
        // an earlier one.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private int getSystemUiVisibility() {
        return window.getDecorView().getSystemUiVisibility();
    }

    // #################################################################
    // FitsSystemWindows_View
    //  如果fitSystemWindows被设置为true，这个View的padding会被设置，以至于内容不会显示在系统窗口下。
    // #################################################################
    public void setFitsSystemWindows(boolean fits) {
        // The first child of the content frame is the root of the layout set with setContentView;
        // if there is no child, nothing changes.
        ViewGroup content = _this.findViewById(android.R.id.content);
        View content_child = content.getChildAt(0);
        if (content_child != null) {
            content_child.setFitsSystemWindows(fits);
        }
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimension by name. When it is missing, the id is 0 and the height
        // stays 0.
        int statusBarHeightId = _this.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");//通过系统内置dimen文件获得高度
        int statusBarHeight = 0;
        if (statusBarHeightId > 0) {
            statusBarHeight = _this.getResources().getDimensionPixelSize(statusBarHeightId);
        }
        return statusBarHeight;
    }

    public void addStatusViewWithColor(@ColorInt int color) {
        // Adds the coloured view as the last child of the content frame, so it draws over the
        // earlier children. Its height comes from getStatusBarHeight(), which is 0 when the
        // dimension is missing.
        ViewGroup contentView = _this.findViewById(android.R.id.content);
        View statusView = new View(_this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()
        );
        statusView.setBackgroundColor(color);
        contentView.addView(statusView, layoutParams);
    }

    public void setStatusBarLightMode(boolean isLight) {
        // On API 23 and later, true sets only LIGHT_STATUS_BAR and replaces the other decor flags,
        // while false changes nothing here. On MIUI the vendor flag is then set or cleared to
        // match isLight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLight)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if ("MIUI".equals(DeviceManager.getROMType())) {
            _MIUISetStatusBarLightMode(isLight);
        }
    }

    public void setNavigationBarLightMode(boolean isLight) {
        // On API 26 and later, true replaces all decor flags with LIGHT_NAVIGATION_BAR, and false
        // leaves them as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isLight)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }


    public static boolean hasNavigationBar(Context ctx) {
        // Starts from the framework boolean config_showNavigationBar, then lets the
        // qemu.hw.mainkeys system property override it: "1" means no navigation bar and "0" means
        // there is one. Any other value, or a failed reflective call, keeps the resource's answer.
        // If the resource is also absent, the result is false.
        boolean result = false;
        // 1、通过resources获取
        Resources res = ctx.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            result = res.getBoolean(resourceId);
        }
        // 2、利用反射，获取判断
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setImmersiveMode() {
        // Replaces the decor flags with stable layout plus sticky immersive. Then, on API 21 and
        // later, it has the window draw a transparent status bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void setFullScreenMode() {
        // Applies only on API 21 and later. Content is laid out behind both the status and
        // navigation bars, and both bar backgrounds are made transparent. No hide flag is set, so
        // the bars stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public void setSystemUILightMode(boolean statusBar_isLight, boolean navigationBar_isLight) {
        // Each flag stays 0 unless asked for, so passing false for both clears every decor
        // visibility flag.
        int statusBarMode = 0;
        int navigationBarMode = 0;
        if (statusBar_isLight)
            statusBarMode = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        if (navigationBar_isLight)
            navigationBarMode = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        //API < 23 statusBar 不支持黑色字体

        //API < 26 navigationBar 不支持黑色字体/图标
        window.getDecorView().setSystemUiVisibility(statusBarMode | navigationBarMode);

        if ("MIUI".equals(DeviceManager.getROMType())) {
            _MIUISetStatusBarLightMode(statusBar_isLight);
        }
    }


    /**
     * Reads MIUI's dark-mode extra flag and calls Window.setExtraFlags through reflection. Light
     * mode sets the flag; dark mode clears it by passing 0 under the same mask. It returns true
     * only when the class, field and method lookups and the invoke all succeed. Otherwise the
     * exception is swallowed and it returns false.
     */
    private boolean _MIUISetStatusBarLightMode(boolean isLight) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isLight) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

}
