package app.util;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

/**
 * Names and version parts of this app, as written into exported files. The version parts come
 * from the version name "major.minor.patch"; a missing or non-numeric part gives 0.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static String getCompanyName(Context context) {
        return context.getString(R.string.company_name);
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getMajorVersion(Context context) {
        return versionPart(context, 0);
    }

    public static int getMinorVersion(Context context) {
        return versionPart(context, 1);
    }

    public static int getPatchVersion(Context context) {
        return versionPart(context, 2);
    }

    private static int versionPart(Context context, int index) {
        String[] parts = VersionChecker.getVersionName(context).split("\\.");
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
