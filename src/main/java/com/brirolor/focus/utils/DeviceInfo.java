/*
 * Gathers device, OS and app-version strings from Android APIs and bundles them into the X-Focus
 * request headers that HttpUtils and FileDownloadTask attach to outgoing requests.
 * getRequestHeaders is the entry point and calls each public helper. getDeviceDescription in turn
 * combines getDeviceModel and isTablet with the display size in pixels.
 */
package com.brirolor.focus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    public static String getOsVersion() {
        // Example: release 8.1.0 on SDK 27 gives "Android 8.1.0 (API27)", with no space after API.
        return "Android " + Build.VERSION.RELEASE + " (API" +
               Integer.toString(Build.VERSION.SDK_INT) + ")";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns "" for null or empty input. Otherwise it upper-cases only the first character and
     * leaves the rest as is, so "samsung" becomes "Samsung".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) return "";
        char first = s.charAt(0);
        if (!Character.isUpperCase(first))
            s = Character.toUpperCase(first) + s.substring(1);
        return s;
    }

    public static Boolean isTablet(Context context) {
        // Masks out the screen-size bits. Large and xlarge count as tablet, while small and normal
        // do not.
        int size = context.getResources().getConfiguration().screenLayout &
                   Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already begins with it. The prefix test is
        // case-sensitive, so "samsung" does not match a model starting with "Samsung".
        if (model.startsWith(manufacturer))
            return capitalize(model);
        else
            return capitalize(manufacturer) + " " + model;
    }

    public static String getDeviceDescription(Context context) {
        String model = getDeviceModel();
        Boolean isTablet = isTablet(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a large-screen device at 1200x1920 yields "Model (display:1200x1920) (tablet)".
        return model +
               " (display:" +
               metrics.widthPixels +
               "x" +
               metrics.heightPixels +
               ")" +
               (isTablet ? " (tablet)" : "");
    }

    public static String getAppVersion(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to an empty version string when the package lookup fails.
        return pinfo != null ? pinfo.versionName : "";
    }

	public static Map<String, String> getRequestHeaders(Context context) {
		Map<String, String> headers = new HashMap<>();
		headers.put("X-Focus-DeviceId", getDeviceId(context));
		headers.put("X-Focus-AppVersion", getAppVersion(context));
		headers.put("X-Focus-OsVersion", getOsVersion());
		headers.put("X-Focus-DeviceType", getDeviceDescription(context));
		return headers;
	}
}
