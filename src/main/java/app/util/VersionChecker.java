package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import c.c.b.a.c.d.PreferenceStore;
import com.draratro.promobile.ctbm.common.data.classes.Key;

/**
 * The app's version and what the user has agreed to. The EULA and the privacy policy count as
 * agreed only when the version recorded at the user's agreement is at least the current
 * document version, so a new document version asks again.
 */
public final class VersionChecker {
    /** Version of the EULA text the app shows. */
    static final int EULA_VERSION = 1;
    /** Version of the privacy policy text the app shows. */
    static final int PRIVACY_POLICY_VERSION = 1;

    private VersionChecker() {
    }

    public static int getCurrentVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersionCode(Context context) {
        return getCurrentVersion(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /** The app version that last ran to the end of its start-up, or 0 on a fresh install. */
    public static int getLastExecutedVersion() {
        return PreferenceStore.get(Key.LAST_EXECUTED_VERSION, 0);
    }

    public static void updateLastExecutedVersion(Context context) {
        PreferenceStore.put(Key.LAST_EXECUTED_VERSION, getCurrentVersion(context));
    }

    public static boolean isEulaAgreed(Context context) {
        return PreferenceStore.get(Key.EULA_AGREED_VERSION, 0) >= EULA_VERSION;
    }

    public static void saveEulaAgreedVersion(Context context) {
        PreferenceStore.put(Key.EULA_AGREED_VERSION, EULA_VERSION);
    }

    public static boolean isPrivacyPolicyAgreed(Context context) {
        return PreferenceStore.get(Key.PRIVACY_POLICY_AGREED_VERSION, 0) >= PRIVACY_POLICY_VERSION;
    }

    /** Records agreement to the current privacy policy, or its refusal. */
    public static void savePrivacyPolicyAgreed(Context context, boolean agreed) {
        PreferenceStore.put(Key.PRIVACY_POLICY_AGREED_VERSION, agreed ? PRIVACY_POLICY_VERSION : 0);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
