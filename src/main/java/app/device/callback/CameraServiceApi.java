/*
 * Declares the operations the app calls on a connected camera service. These cover opening the
 * camera with a session callback, preview, recording and playback, lens, exposure, white balance
 * and other picture settings, file writes, copies, moves and deletes, server uploads and service
 * logs. Calls that only some devices support are default methods that do nothing, or that return
 * false in the case of deleteClip, so an implementation overrides just what its device has. Result
 * types are nested here: ConnectionResult for server and file operations, OpenResultInfo wrapping
 * an OpenResult and a fingerprint for openCamera, and AuthResult.
 */
package app.device.callback;

import app.connector.model.ClipUploadData;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CameraDeviceInfo;
import app.device.connect.ServiceLogGetResult;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.CameraControlStatus;

import java.util.List;
import java.util.Map;

public interface CameraServiceApi {

    ServiceLogGetResult getServiceLog();

    boolean isSaving();

    boolean isStreaming();

    Map<String,String> getUploadServiceNames();

    boolean supportsServiceLog();

    void resetState();

    void startPreview();

    void stopPreview();

    void playbackRecReview();

    void stopCapture();

    boolean isLocked();

    List<String> getRemoteControlFunctions();

    String getPlanningMetadataReadPath();

    boolean isDone();

    void executeAwb();

    void playbackStop();

    boolean supportsFileTransfer();

    void resumeRecording();

    String getPlanningMetadataWritePath();

    void finishSession();

    boolean isUploading();

    String getStoryboardWritePath();

    boolean hasStorage();

    boolean supportsClipDelete();

    /**
     * Returns one ConnectionResult for the whole request, however many upload entries are given.
     */
    ConnectionResult connectServer(
            String url,
            List<ClipUploadData> uploadData,
            String scopeId,
            boolean multiupload
    );

    /**
     * Takes the session callback and an HLS flag; the outcome and any fingerprint come back
     * together in an OpenResultInfo.
     */
    OpenResultInfo openCamera(
            CameraModuleBase listener,
            boolean enableHls
    );

    /**
     * Write outcomes use the MediaStorage result codes, the same set that writeFile and checkFile
     * return.
     */
    MediaStorage.WriteResult writeMedia(
            String name,
            boolean overwrite,
            String clip,
            byte[] data
    );

    MediaStorage.WriteResult writeFile(
            String name,
            byte[] data
    );

    String getCameraName();

    String getSetting(
            String name
    );

    List<String> filterNames(
            List<String> files
    );

    void setOffset(long value);

    void setIrisRelative(int step);

    void setDuration(long value);

    /**
     * Accepts any MediaStorage, whose write methods report the same WriteResult codes as
     * writeMedia and writeFile.
     */
    void setStorage(MediaStorage storage);

    void pressAssignableButton(AssignableButton button);

    /**
     * Overloaded to select the option either by a numeric id or by a string id.
     */
    void setOption(AssignableButton b, int id, AssignState set);

    void setOption(AssignableButton b, String aid, AssignState set);

    void setAssignableButtonPressed(AssignableButton button, boolean pressed);

    void setTouchFunction(CameraControlStatus.TouchFunctionValue touchFunction);

    void setFaceEyeAf(CameraControlStatus.FaceEyeAfValue faceEyeAf);

    void setFocusArea(CameraControlStatus.FocusAreaValue focusArea);

    void setIrisFNumber(double value);

    boolean touchFocus(double x, double y);

    boolean setRemoteTouchPosition(int x, int y);

    boolean isSameValue(
            String left,
            String right
    );

    boolean isMatch(
            String target,
            String left,
            String right
    );

    boolean isSameList(
            List<String> left,
            List<String> right
    );

    /**
     * Takes record ids and, like copyFiles and moveFiles, returns a single ConnectionResult for
     * the batch.
     */
    ConnectionResult deleteFiles(List<Long> ids);

    Integer getNumber(String first, String second, String third);

    String getMediaPath();

    List<String> getFileList(String extension);

    void setUser3dLut(long value);

    void setPresetBaselook(long value);

    void setShutterEcsStep(boolean value);

    boolean containsValue(String key, String value);

    ConnectionResult copyFiles(List<Long> ids);

    MediaStorage.WriteResult checkFile(String name);

    String getMediaId();

    void setZoomVelocity(double value);

    void setShutterAngleValue(long value);

    void setFocusVelocity(double value);

    ConnectionResult moveFiles(List<Long> ids);

    void reset();

    /**
     * Reads the device status again and reports it to the session callback. A device that pushes
     * its status by itself needs nothing here.
     */
    default void refresh() {
    }

    void setWbTintValue(double value);

    void setSize(long value);

    void setPresetLut(String value);

    void setWbMode(boolean auto);

    void setWbTempValue(double value);

    void setNdFilterValue(long value);

    void setBaseIso(String value);

    void setEnabled(boolean enabled);

    void setIrisTNumber(double value);

    void setShutterSlowValue(long value);

    void setGammaType(String value);

    void setLocked(boolean value);

    String getValue(String name);

    void setBGainValue(double value);

    void setShutterSpeedValue(long value);

    void setWbTintStep(boolean value);

    boolean supportsClipRename();

    String getStoryboardReadPath();

    void setIris(double value);

    void setBitrate(long value);

    void setGammaStd(String value);

    void setWbTempStep(boolean value);

    void release();

    void setSpeed(double value);

    void setGainDb(long value);

    void setSound(boolean value);

    boolean isFtpUploadService(String serviceId);

    String getAlias(String name);

    List<ClipUploadStatus> getClipStatuses();

    void setVolume(double value);

    void setSceneFile(long value);

    void setRecording(boolean value);

    void flush();

    void setUserBaselook(long value);

    void setShutterModeValue(String value);

    void setGainMode(boolean value);

    String getStreamUrl();

    String getFtpUploadDirectory(String serviceId);

    void setCapacity(long value);

    String getDefaultUploadService();

    void setEiGain(long value);

    void setGammaHg(String value);

    String getDescription();

    void setShutterEcsValue(double value);

    boolean hasValue(String name);

    void next();

    void setLength(long value);

    void setUser(String user);

    boolean supportsPlanningMetadata();

    void prepare();

    boolean supportsPutNrtData();

    void toggleIrisFMode();

    Map<String,String> getHeaders();

    boolean isAvailable();

    CameraDeviceInfo getDeviceInfo();

    boolean supportsRemoteSetting();

    boolean supportsStoryboard();

    void begin();

    void playbackPlay();

    void disconnect();

    // Controls only some devices have; the others ignore them.
    default void cancelTracking() {
    }

    /**
     * Like every default below, this does nothing unless an implementation overrides it, so
     * calling it on a device without the control changes nothing and raises no error.
     */
    default void setAfAssist(boolean on) {
    }

    default void setAfTransitionSpeed(long speed) {
    }

    default void setAfSubjShiftSens(long sensitivity) {
    }

    default void setFocusPosition(long position) {
    }

    default void setIrisPosition(long position) {
    }

    default void setNdPreset(boolean preset) {
    }

    /** ND setting method: true manual, false automatic. */
    default void setEnabledFlag(boolean manual) {
    }

    /** Switches focus between manual and automatic. */
    default void toggleFocus() {
    }

    default void setFocus(double value) {
    }

    default void setZoom(double value) {
    }

    default void setGainIso(long value) {
    }

    default void setBaseSensitivity(String value) {
    }

    default void setRGain(double value) {
    }

    default void rewind() {
    }

    default void forward() {
    }

    default void setExposureLocked(boolean locked) {
    }

    /** Deletes one clip on the device's drive; true when it is gone. */
    default boolean deleteClip(String driveKey, String clipId) {
        // Devices that cannot delete single clips report false, the same result as a failed
        // delete.
        return false;
    }

    /**
     * Outcome of the server connection and of the delete, copy and move file calls.
     */
    enum ConnectionResult {
        SUCCESS,
        DEVICE_BUSY,
        INVALID_SERVER_ID,
        UKNOWN_ERROR
    }

    /**
     * Outcome of openCamera, which reaches the caller wrapped in OpenResultInfo.
     */
    enum OpenResult {
        SUCCESS,
        AUTH_FAILED,
        CONNECTION_LIMIT,
        FAILED
    }

    /**
     * Immutable pair of an OpenResult and an optional fingerprint; two instances are equal when
     * both values match.
     */
    final class OpenResultInfo {
        private final OpenResult openResult;
        private final String fingerPrint;

        /**
         * 接続結果情報を生成します。
         *
         * @param result 接続結果
         */
        public OpenResultInfo(OpenResult result, String fingerPrint) {
            // Only the result is required; a null fingerprint is allowed and is handled by equals
            // and hashCode.
            if (result == null) throw new NullPointerException("openResult is marked non-null but is null");
            this.openResult = result;
            this.fingerPrint = fingerPrint;
        }

        public String getFingerPrint() {
            return fingerPrint;
        }

        /**
         * 接続結果を返します。
         *
         * @return 接続結果
         */
        public OpenResult getOpenResult() {
            return this.openResult;
        }

        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof OpenResultInfo)) return false;
            final OpenResultInfo other = (OpenResultInfo) o;
            final Object this$openResult = this.getOpenResult();
            final Object other$openResult = other.getOpenResult();
            if (this$openResult == null ? other$openResult != null : !this$openResult.equals(other$openResult))
                return false;
            final Object this$fingerPrint = this.getFingerPrint();
            final Object other$fingerPrint = other.getFingerPrint();
            // Two infos with null fingerprints are equal when their results match, and a null
            // fingerprint never equals a non-null one.
            if (this$fingerPrint == null ? other$fingerPrint != null : !this$fingerPrint.equals(other$fingerPrint))
                return false;
            return true;
        }

        public int hashCode() {

            // Folds each field into the hash with multiplier 59, using 43 for a null field. With a
            // null fingerprint the value is (59 + resultHash) * 59 + 43, so equal infos always
            // hash alike.
            final int PRIME = 59;
            int result = 1;
            final Object $openResult = this.getOpenResult();
            result = result * PRIME + ($openResult == null ? 43 : $openResult.hashCode());
            final Object $fingerPrint = this.getFingerPrint();
            result = result * PRIME + ($fingerPrint == null ? 43 : $fingerPrint.hashCode());
            return result;
        }

        public String toString() {
            return "IBaseConnectionInformationManager.OpenResultInfo(mOpenResult=" + this.getOpenResult() + ", mFingerPrint=" + this.getFingerPrint() + ")";
        }
    }

    enum AuthResult {
        OK,
        AUTHENTICATE_FAILED,
        NG
    }
}
