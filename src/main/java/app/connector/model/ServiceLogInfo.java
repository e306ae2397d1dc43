/*
 * Collects the identifiers that label a service log and manages the log directory on disk. The
 * constructor fixes the OS version and loads a persistent device GUID, the locale's region and a
 * client version string. Product name and model serial are set afterwards through setters, and
 * updateLogPath turns them into mLogPath, which createLogDir, writeDataFile and deleteLogDir all
 * use. Those three therefore depend on updateLogPath having run after both values were set.
 * equals, hashCode and toString cover all ten instance fields, including the context and the
 * mutable ones.
 */
package app.connector.model;

import android.content.Context;
import android.os.Build;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;

import c.c.b.a.c.d.PreferenceStore;
import app.storage.file.AppDirectory;
import app.util.VersionChecker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds log management information
 *
 */

public class ServiceLogInfo {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceLogInfo.class);

    /**
     * May be null. buildClientVersion, loadRegion, createLogDir and updateLogPath skip their work
     * in that case, leaving their fields unset.
     */
    private Context mContext;
    private String mModelSerialID;
    private String mSystemLogSerialID;
    private String mProductName;
    private String mRegion;
    private String mGUID;
    /**
     * Stays null when the context is null or the app name resource is empty.
     */
    private String mClientVersion;
    private String mOsVersion;
    /**
     * Stays "" until updateLogPath finds both product name and model serial non-empty.
     */
    private String mLogPath;
    private boolean mDevelopmentMode;

    public ServiceLogInfo(Context context) {
        mContext = context;
        mModelSerialID = "";
        mSystemLogSerialID = "";
        mProductName = "";
        mLogPath = "";
        mDevelopmentMode = false;
        // Holds only the SDK level, for example "Android33" on API level 33.
        mOsVersion = "Android" + Build.VERSION.SDK_INT;
        // loadDeviceId reads only PreferenceStore, so the GUID is set even when the context is
        // null.
        loadDeviceId();
        loadRegion();
        buildClientVersion();
    }

    private Locale getLocale() {
        // Uses the first locale of the resource configuration, which is the user's preferred one.
        return mContext.getResources().getConfiguration().getLocales().get(0);
    }

    private void buildClientVersion() {
        if ( mContext != null ){
            String appName = mContext.getString(R.string.app_name);
            if (!appName.isEmpty()) {
                String appVersionName = VersionChecker.getAppVersionName(mContext);
                // For a version name such as "1.2.0 rev5", the split keeps "1.2.0". A name without
                // "rev" is used unchanged, spaces included.
                if (appVersionName.contains("rev")) {
                    // Keeps only the part before the first space
                    appVersionName = appVersionName.split(" ")[0];
                }
                // Spaces are removed from the app name and the version is appended, so "My App"
                // with "1.2.0" gives "MyApp1.2.0".
                mClientVersion = appName.replace(" ", "") + appVersionName;
            }
        }
    }

    private void loadDeviceId() {
        //check for existing GUID or else creates a one
        String guid = PreferenceStore.get(Key.DEVICE_ID, "");
        // An empty stored value means no id exists yet. The new random UUID is saved, so later
        // instances on the same install reuse it.
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            PreferenceStore.put(Key.DEVICE_ID, guid);
        }
        // Wrapped in braces, for example "{" + uuid + "}". The stored preference value itself has
        // no braces.
        mGUID = "{" + guid + "}";
    }

    private void loadRegion() {
        if ( mContext != null ){
            Locale locale = getLocale();
            // Three-letter ISO country code such as "JPN". It is empty when the locale has no
            // country, and Locale throws MissingResourceException when no three-letter code
            // exists.
            mRegion = locale.getISO3Country();
        }
    }

    /**
     * A subclass can override this to refuse equality with plain ServiceLogInfo objects. That
     * keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ServiceLogInfo;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setSystemLogSerialID(String systemLogSerialID) {
        mSystemLogSerialID = systemLogSerialID;
    }

    public String getGUID() {
        return mGUID;
    }

    public String getLogPath() {
        return mLogPath;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ServiceLogInfo)) return false;
        ServiceLogInfo other = (ServiceLogInfo) o;
        // Asks the other object too, so a subclass that narrows canEqual is not equal to this one
        // in either direction.
        if (!other.canEqual((Object) this)) return false;
        if (this.isDevelopmentMode() != other.isDevelopmentMode()) return false;
        Context this$mContext = this.getContext();
        Context other$mContext = other.getContext();
        // Each field comparison treats two nulls as equal and one null as unequal. The Context is
        // compared with its own equals.
        if (this$mContext == null ? other$mContext != null : !this$mContext.equals(other$mContext)) return false;
        String this$mModelSerialID = this.getModelSerialID();
        String other$mModelSerialID = other.getModelSerialID();
        if (this$mModelSerialID == null ? other$mModelSerialID != null : !this$mModelSerialID.equals(other$mModelSerialID))
            return false;
        String this$mSystemLogSerialID = this.getSystemLogSerialID();
        String other$mSystemLogSerialID = other.getSystemLogSerialID();
        if (this$mSystemLogSerialID == null ? other$mSystemLogSerialID != null : !this$mSystemLogSerialID.equals(other$mSystemLogSerialID))
            return false;
        String this$mProductName = this.getProductName();
        String other$mProductName = other.getProductName();
        if (this$mProductName == null ? other$mProductName != null : !this$mProductName.equals(other$mProductName))
            return false;
        String this$mRegion = this.getRegion();
        String other$mRegion = other.getRegion();
        if (this$mRegion == null ? other$mRegion != null : !this$mRegion.equals(other$mRegion))
            return false;
        String this$mGUID = this.getGUID();
        String other$mGUID = other.getGUID();
        if (this$mGUID == null ? other$mGUID != null : !this$mGUID.equals(other$mGUID))
            return false;
        String this$mClientVersion = this.getClientVersion();
        String other$mClientVersion = other.getClientVersion();
        if (this$mClientVersion == null ? other$mClientVersion != null : !this$mClientVersion.equals(other$mClientVersion))
            return false;
        String this$mOsVersion = this.getOsVersion();
        String other$mOsVersion = other.getOsVersion();
        if (this$mOsVersion == null ? other$mOsVersion != null : !this$mOsVersion.equals(other$mOsVersion))
            return false;
        String this$mLogPath = this.getLogPath();
        String other$mLogPath = other.getLogPath();
        if (this$mLogPath == null ? other$mLogPath != null : !this$mLogPath.equals(other$mLogPath))
            return false;
        return true;
    }

    public String getModelSerialID() {
        return mModelSerialID;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getProductName() {
        return mProductName;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Booleans add 79 or 97 and null fields add 43. Each step multiplies by 59, and int
        // overflow simply wraps.
        result = result * PRIME + (this.isDevelopmentMode() ? 79 : 97);
        Context $mContext = this.getContext();
        result = result * PRIME + ($mContext == null ? 43 : $mContext.hashCode());
        String $mModelSerialID = this.getModelSerialID();
        result = result * PRIME + ($mModelSerialID == null ? 43 : $mModelSerialID.hashCode());
        String $mSystemLogSerialID = this.getSystemLogSerialID();
        result = result * PRIME + ($mSystemLogSerialID == null ? 43 : $mSystemLogSerialID.hashCode());
        String $mProductName = this.getProductName();
        result = result * PRIME + ($mProductName == null ? 43 : $mProductName.hashCode());
        String $mRegion = this.getRegion();
        result = result * PRIME + ($mRegion == null ? 43 : $mRegion.hashCode());
        String $mGUID = this.getGUID();
        result = result * PRIME + ($mGUID == null ? 43 : $mGUID.hashCode());
        String $mClientVersion = this.getClientVersion();
        result = result * PRIME + ($mClientVersion == null ? 43 : $mClientVersion.hashCode());
        String $mOsVersion = this.getOsVersion();
        result = result * PRIME + ($mOsVersion == null ? 43 : $mOsVersion.hashCode());
        String $mLogPath = this.getLogPath();
        result = result * PRIME + ($mLogPath == null ? 43 : $mLogPath.hashCode());
        return result;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getSystemLogSerialID() {
        return mSystemLogSerialID;
    }

    public boolean isDevelopmentMode() {
        return mDevelopmentMode;
    }

    public void createLogDir() {
        if ( mContext != null ){
            File dir = new File(mLogPath);
            if (!dir.exists()) {
                // mkdirs also creates the missing ServiceLogs parent. A failure is only logged,
                // and later file writes into the directory then fail.
                boolean mkdir = dir.mkdirs();
                LOG.debug("Make ServiceLogDir(" + mProductName
                        + "_" + mModelSerialID
                        + ")->"
                        + ((mkdir) ? "Success" : "Fail")
                );
            }
        }
    }

    public void updateLogPath() {
        //check for context
        if (mContext != null) {
            //ensure the product name and serial is not empty
            if (!mProductName.isEmpty() && !mModelSerialID.isEmpty()) {
                // For product "CamX" and serial "123", this gives <filesDir>/ServiceLogs/CamX_123
                // in app-private storage.
                mLogPath =
                        mContext.getFilesDir().getAbsolutePath()
                                + File.separator
                                + "ServiceLogs"
                                + File.separator
                                + mProductName
                                + "_"
                                + mModelSerialID;
            }
        }
    }

    @Override
    public String toString() {
        // Includes the Context's own toString output.
        return "ServiceLogInfo(mContext=" + this.getContext() + ", mModelSerialID="
                + this.getModelSerialID() + ", mSystemLogSerialID="
                + this.getSystemLogSerialID() + ", mProductName="
                + this.getProductName() + ", mRegion="
                + this.getRegion() + ", mGUID="
                + this.getGUID() + ", mClientVersion="
                + this.getClientVersion() + ", mOsVersion="
                + this.getOsVersion() + ", mLogPath="
                + this.getLogPath() + ", mDevelopmentMode="
                + this.isDevelopmentMode() + ")";
    }

    public void setDevelopmentMode(boolean developmentMode) {
        mDevelopmentMode = developmentMode;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public Context getContext() {
        return mContext;
    }

    public void setModelSerialID(String modelSerialID) {
        mModelSerialID = modelSerialID;
    }

    public void writeDataFile(byte[] data) {
        // Writes a file named "data" inside the log directory and replaces any earlier content.
        // The directory must already exist, so createLogDir goes first.
        File myFile = new File(mLogPath + File.separator + "data");
        try (FileOutputStream fo = new FileOutputStream(myFile)) {
            fo.write(data);
        } catch (Exception e) {
            // Any failure, such as a missing directory, is printed and swallowed. The caller gets
            // no signal and nothing is written.
            e.printStackTrace();
        }

    }

    public boolean deleteLogDir() {
        // Removes the directory at mLogPath and returns AppDirectory's result. It acts on whatever
        // path updateLogPath last set.
        return AppDirectory.deleteRecursively(new File(mLogPath));
    }
}
