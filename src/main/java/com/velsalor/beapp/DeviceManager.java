/*
 * Gathers device facts for the app: screen and bar sizes from the window and display, locale,
 * Build fields, ROM detection from build.prop, IMEI, serial, Wi-Fi MAC and a derived device ID.
 * Most helpers are static and stand alone. The instance side keeps one Device record in a static
 * field; the constructor seeds it with ID 0 and the derived ID, and setDevice replaces it, either
 * directly or from a JSON reply through parseDevice. Every device ID variant is built by
 * getUniquePseudoID and then hashed by StringManager.shortMD5.
 */
package com.velsalor.beapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class DeviceManager
{
    // MIUI build property keys
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * Lazily filled cache of build.prop, null until the first getBuildProperties call. Once set it
     * is kept, even when loading failed and left it empty.
     */
    private static Properties buildProperties = null;

    /**
     * Inner, non-static class, so each instance needs an enclosing DeviceManager; the constructor
     * and parseDevice create it through this. Fields that are not assigned stay null or 0.
     */
    public class Device
    {
        public int ID;
        public String OsType;
        public String OsVersion;
        public String Serial;
        public String IMEI;
        public String MacAddress;
        public String Brand;
        public String Model;
        public String DeviceID;
        public String Manufacturer;
        public String RomType;
        public String Language;
        public Date CreatedDate;
    }

    /**
     * Static, so all DeviceManager instances share it. Each new DeviceManager and each setDevice
     * call overwrites the record that every instance's getDevice returns.
     */
    private static Device _device;
    private Context _context;

    public DeviceManager(Context context)
    {
        this._context = context;

        // Default local device information
        _device = new Device();
        _device.ID = 0;
        // Only ID and DeviceID are filled here; the other fields stay null until setDevice
        // supplies a parsed record.
        _device.DeviceID = getDeviceId();
    }

    public Device setDevice(Device device)
    {
        _device = device;
        return device;
    }

    public Device setDevice(String JsonResponse)
    {
        // parseDevice never throws, so a bad reply still replaces the stored record, with whatever
        // fields were read before the failure.
        return this.setDevice(parseDevice(JsonResponse));
    }

    public Device getDevice()
    {
        return _device;
    }

    /**
     * Parse information into Device object
     *
     * @param jsonResponse
     * @return Device
     */
    public Device parseDevice(String jsonResponse)
    {
        Device device = new Device();
        try
        {
            JsonManager jsonManager = new JsonManager(jsonResponse);
            device.ID = jsonManager.getInt("ID");
            device.DeviceID = jsonManager.getString("DeviceID");
            device.OsType = jsonManager.getString("OsType");
            device.OsVersion = jsonManager.getString("OsVersion");
            device.Serial = jsonManager.getString("Serial");
            device.IMEI = jsonManager.getString("IMEI");
            device.MacAddress = jsonManager.getString("MacAddress");
            device.Brand = jsonManager.getString("Brand");
            device.Model = jsonManager.getString("Model");
            device.DeviceID = jsonManager.getString("DeviceID");
            device.RomType = jsonManager.getString("RomType");
            device.Language = jsonManager.getString("Language");
            device.CreatedDate = jsonManager.getDate("CreatedDate");
        }
        catch (Exception ex)
        {
            // Any exception stops the filling at that point. Fields already assigned keep their
            // values, the rest stay null or 0, and the partly filled object is still returned.
            Log.e("ContentValues", "parseDevice Exception: " + ex.getMessage());
        }

        return device;
    }

    public static DisplayMetrics getDisplayMetrics(Window window)
    {
        DisplayMetrics outMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static int getScreenWidth(Window window)
    {
        return getDisplayMetrics(window).widthPixels;
    }

    public static int getScreenHeight(Window window)
    {
        return getDisplayMetrics(window).heightPixels;
    }

    public static WindowManager getWindowManager(Context context)
    {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Get device orientation
     *
     * @param context
     * @return
     */
    public static int getCameraDisplayOrientation(Context context)
    {
        WindowManager wm = getWindowManager(context);
        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        // Each rotation constant maps to its degree value; any other value leaves degrees at 0.
        switch (rotation)
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        return degrees;
    }

    /**
     * Get screen resolution
     *
     * @param context
     * @return
     */
    public static Point getScreenResolution(Context context)
    {
        Display display = getWindowManager(context).getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        Log.i("ContentValues", "getScreenResolution: " + outPoint.toString());
        return outPoint;
    }

    /**
     * Get screen pixels
     *
     * @param context context
     * @return Screen size x,y
     */
    public static int[] getScreenSize(Context context)
    {
        int screenSize[] = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Get screen size
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        try
        {
            Point point = new Point();
            // getRealSize is looked up by reflection. When the lookup or call fails, the usable
            // size from getMetrics stays in place.
            Method method = Display.class.getMethod("getRealSize", Point.class);
            method.invoke(display, point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
        catch (Exception ignored)
        {
        }

        screenSize[0] = screenWidth;
        screenSize[1] = screenHeight;

        return screenSize;
    }

    /**
     * Get the height of navigation bar
     */
    public static int getNavigationBarHeight(Context context)
    {
        // When this global setting is nonzero, the height is not computed and 0 is returned. A
        // missing setting defaults to 0, so the computation goes ahead.
        boolean menuKey = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;

        int navigationBarHeight = 0;
        if (!menuKey)
        {
            int[] screenSize = getScreenSize(context);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Full screen height minus usable height: a real height of 2340 and a usable height of
            // 2210 give 130 pixels. If getRealSize was unavailable, both heights are equal and the
            // result is 0.
            navigationBarHeight = screenSize[1] - outMetrics.heightPixels;
        }

        return navigationBarHeight;
    }

    /**
     * Get the height of the status bar
     */
    public static int getStatusBarHeight(Context context)
    {
        int statusHeight = 0;
        String statusBarHeightID;
        Resources resources = context.getResources();
        statusBarHeightID = "status_bar_height";
        // The framework dimension is resolved by name at runtime, and getDimensionPixelSize
        // returns it already converted to pixels.
        int resourceId = resources.getIdentifier(statusBarHeightID, "dimen", "android");
        statusHeight = resources.getDimensionPixelSize(resourceId);

        Log.v("TAG", "Status height:" + statusHeight);

        return statusHeight;
    }

    /**
     * Hidden for navigation bar
     *
     * @param window
     */
    public static void hideNavigationBar(Window window)
    {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Check whether the device has a navigation bar
     */
    public static boolean checkDeviceHasNavigationBar(Context context)
    {
        boolean hasNavigationBar = false;

        Resources resources = context.getResources();
        // Starts from the framework's config_showNavigationBar flag. An id of 0 means the resource
        // was not found, and the default false is kept.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
            hasNavigationBar = resources.getBoolean(id);

        try
        {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property is read through reflection on SystemProperties
            // and overrides the resource flag: "1" means no navigation bar and "0" means there is
            // one. Any other value, or a failed lookup, keeps the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
                hasNavigationBar = false;
            else if ("0".equals(navBarOverride))
                hasNavigationBar = true;
        }
        catch (Exception ignored)
        {
        }

        return hasNavigationBar;
    }

    /**
     * Get system language
     *
     * @return
     */
    public static String getSystemLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Get the language supported by the system
     *
     * @return
     */
    public static Locale[] getSupportLanguage()
    {
        return Locale.getAvailableLocales();
    }

    /**
     * Get device manufacturer
     *
     * @return
     */
    public static String getDeviceManufacturer()
    {
        return Build.MANUFACTURER;
    }

    /**
     * Get system version
     *
     * @return
     */
    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get the device model
     *
     * @return
     */
    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    /**
     * Get device brand
     *
     * @return
     */
    public static String getDeviceBrand()
    {
        return Build.BRAND;
    }

    public static String getROMType()
    {
        String romtype = "UNKNOWN";
        try
        {
            // Reports MIUI when build.prop holds any one of the three MIUI keys; otherwise, or
            // when reading throws, it reports "UNKNOWN".
            if (getBuildProperties().containsKey(KEY_MIUI_VERSION_CODE)
                    || getBuildProperties().containsKey(KEY_MIUI_VERSION_NAME)
                    || getBuildProperties().containsKey(KEY_MIUI_INTERNAL_STORAGE))
                romtype = "MIUI";
        }
        catch (Exception e)
        {
        }

        return romtype;
    }

    private static Properties getBuildProperties()
    {
        if (buildProperties == null)
        {
            buildProperties = new Properties();
            // A read failure is swallowed and leaves an empty Properties in the cache, so later
            // calls get the same empty set without trying again.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")))
            {
                buildProperties.load(in);
            }
            catch (Exception e)
            {
            }
        }
        return buildProperties;
    }

    /**
     * Get IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context)
    {
        // From Android M on, the runtime READ_PHONE_STATE permission is checked first, and an
        // empty string is returned when it is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
            return "";

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null)
            return manager.getDeviceId();

        return "";
    }

    /**
     * Get device pseudo unique ID based on a number of device hardware information
     *
     * @return
     */
    private static String getUniquePseudoID()
    {
        String serial;
        // The short ID is "35" followed by seven digits, each the length of a Build field modulo
        // 10. For example, a BOARD of "msm8998" (7 characters) adds "7", and a 12-character MODEL
        // adds "2".
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        try
        {
            // SERIAL is read by reflection. A failed lookup, or a null value reaching toString,
            // throws and falls through to the UUID without a serial below.
            serial = Build.class.getField("SERIAL").get(null).toString();

            // The UUID takes its high 64 bits from the short ID's hash and its low 64 bits from
            // the serial's hash, so it stays the same on one device for as long as both inputs do.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        catch (Exception exception)
        {
        }

        // Serial number unavailable
        return new UUID(m_szDevIDShort.hashCode(), 0).toString();
    }

    /**
     * Get device ID
     *
     * @return
     */
    public static String getDeviceId()
    {
        return StringManager.shortMD5(getUniquePseudoID().toUpperCase());
    }

    /**
     * Get device ID contains line characters
     *
     * @return
     */
    public static String getDeviceIdHasSplit()
    {
        // The regex inserts "-" after every group of four characters that is not at the end.
        // "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ", and "ABCDEFGH" becomes "ABCD-EFGH", with no
        // trailing dash.
        return StringManager.shortMD5(getUniquePseudoID().toUpperCase()).replaceAll("(.{4})(?!$)", "$1-");
    }

    /**
     * Get device ID split into groups of four by the given separator
     */
    public static String getDeviceId(String separator)
    {
        // separator becomes part of a regex replacement string, so a "$" or "\" in it is read as a
        // group reference or an escape, not as literal text.
        String replacement = "$1".concat(separator);
        // Uses the same grouping as getDeviceIdHasSplit, so a separator of "-" gives the same
        // result as that method.
        return StringManager.shortMD5(getUniquePseudoID().toUpperCase()).replaceAll("(.{4})(?!$)", replacement);
    }

    /**
     * Get hardware serial number
     *
     * @return
     */
    public static String getSerialNumber()
    {
        String serial = "";
        try
        {
            // A failed reflection lookup, or a null SERIAL throwing in toString, leaves the empty
            // string as the result.
            serial = Build.class.getField("SERIAL").get(null).toString();

        }
        catch (Exception ignored)
        {
        }
        return serial;
    }

    /**
     * Get Mac address
     *
     * @param context
     * @return
     */
    public static String getWifiMacAddress(Context context)
    {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Check permission
     *
     * @param permission
     * @return
     */
    public static boolean checkPermission(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Get the height of the status bar
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeightPixel(Context context)
    {
        // The pixel height from getStatusBarHeight is passed through DisplayManager.px2dp, and the
        // result is truncated to int.
        return (int) DisplayManager.px2dp(context, getStatusBarHeight(context));
    }

    /**
     * Get the height of the navigation bar
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeightPixel(Context context)
    {
        int navigationHeight = 0;
        // Returns 0 without measuring when no navigation bar is reported. Otherwise the measured
        // height goes through px2dp and is truncated, as with the status bar height.
        if (checkDeviceHasNavigationBar(context))
        {
            navigationHeight = (int) DisplayManager.px2dp(context, getNavigationBarHeight(context));
        }
        return navigationHeight;
    }
}
