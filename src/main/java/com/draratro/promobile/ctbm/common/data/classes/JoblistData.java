/*
 * Holds one transfer job entry. An entry is built from a camera clip, from an upload status
 * report, or as a copy of another entry, and each non-copy constructor takes a fresh key from
 * createKey. The clip constructor fills source data and job options and starts in WAIT. The status
 * constructor fills progress fields instead and leaves the destination, URI list and duplicate
 * mode null. Lombok generates the getters, the listed setters and toString.
 */
package com.draratro.promobile.ctbm.common.data.classes;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadStatus;
import c.c.b.a.c.d.PreferenceStore;
import app.thumbnail.ThumbnailProvider;
import app.util.StringUtils;
import app.clip.Clip;
import app.joblist.JoblistManager;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class JoblistData implements Serializable {

    static final long serialVersionUID = 1L;

    @Getter
    private final String mKey;

    @Getter
    private final String mDeviceModelName;

    @Getter
    private final String mDeviceSerialNumber;

    @Getter
    private final String mUsername;

    @Getter
    private final String mPassword;

    @Getter
    private final String mSourceName;

    @Getter
    private final int mChunkNum;

    @Getter
    private final String mDestinationName;

    @Getter
    @Setter
    private List<String> mUriList;

    @Getter
    @Setter
    private JoblistDestination mDestination;

    @Getter
    private final JoblistDuplicateMode mDuplicateMode;

    @Getter
    @Setter
    private JoblistStatus mStatus;

    /**
     * This field and those below are transient, so Java serialization drops them, and a
     * deserialized entry has null or zero detail, server, progress and job id.
     */
    @Getter
    @Setter
    private transient String mStatusDetail;

    @Getter
    private transient String mServerName;

    @Getter
    @Setter
    private transient long mUINT64TransferredBytes;

    @Getter
    @Setter
    private transient long mUINT64TotalBytes;

    @Getter
    @Setter
    private transient int mTransferredPercent;

    @Getter
    private transient long mInternalJobId;

    /**
     * Shared by all instances; the key counter restarts whenever the formatted second changes.
     */
    private static String sLastTime = "";
    private static int sKeyIndex;

    private static String createKey() {
        String time = StringUtils.formatCurrentTime("yyyyMMddHHmmss");
        if (!sLastTime.equals(time)) {
            sLastTime = time;
            sKeyIndex = 0;
        }

        // Create index.
        String key = String.format(Locale.ENGLISH, "%03d", sKeyIndex++);
        // Once a key ending in "999" is made, the counter goes back to 0, so the suffix always
        // stays three digits.
        if (1000 <= sKeyIndex) {
            sKeyIndex = 0;
        }
        // The key is the 14-digit timestamp plus the 3-digit counter; for example, two keys made
        // in the same second end in "000" and "001".
        return time + key;
    }

    /** Constructor for a clip. */
    public JoblistData(ThumbnailProvider thumbnail, CameraConnectionInfo connectedCamera,
                       Clip clip) {
        mKey = createKey();

        mDeviceModelName = thumbnail.getKey();
        mDeviceSerialNumber = thumbnail.getSerialNumber();
        // For a PTP-IP connection no credentials are stored; otherwise the thumbnail provider's
        // user name and password are kept.
        mUsername = connectedCamera.isPtpIp() ? null : thumbnail.getUserName();
        mPassword = connectedCamera.isPtpIp() ? null : thumbnail.getPassword();

        mSourceName = clip.getName();
        // Clip jobs always start with chunk number 0.
        mChunkNum = 0;
        mDestinationName = clip.getName();
        // Destination and duplicate mode are read from PreferenceStore, with JoblistManager's
        // defaults passed as the second argument.
        mDestination = PreferenceStore.get(Key.JOB_LIST_DESTINATION,
                JoblistManager.defaultDestination);
        mUriList = clip.getDownloadUris();
        mDuplicateMode = PreferenceStore.get(Key.JOB_LIST_DUPLICATE_MODE,
                JoblistManager.defaultDuplicateMode);
        mStatus = JoblistStatus.WAIT;
    }

    /** Constructor for an upload status. */
    public JoblistData(String deviceModelName, String deviceSerialNumber, ClipUploadStatus status) {
        mKey = createKey();

        mDeviceModelName = deviceModelName;
        mDeviceSerialNumber = deviceSerialNumber;
        mUsername = null;
        mPassword = null;

        mSourceName = status.getClipName();
        mChunkNum = status.getChunkNum();
        mDestinationName = status.getClipName();
        // Status-based entries carry no destination, URI list or duplicate mode, so callers of
        // these getters must handle null.
        mDestination = null;
        mUriList = null;
        mDuplicateMode = null;

        mStatus = status.getStatus();
        mStatusDetail = status.getStatusDetail();
        mServerName = status.getServerName();
        mUINT64TransferredBytes = status.getTransferredBytes();
        mUINT64TotalBytes = status.getTotalBytes();
        mTransferredPercent = status.getPercentage();
        mInternalJobId = status.getJobId();
    }

    /** Copy constructor */
    public JoblistData(JoblistData data) {
        // The key is kept, so the copy and the source share one identity; the URI list reference
        // is shared as well, not duplicated.
        mKey = data.getKey();

        mDeviceModelName = data.getDeviceModelName();
        mDeviceSerialNumber = data.getDeviceSerialNumber();
        mUsername = data.getUsername();
        mPassword = data.getPassword();

        mSourceName = data.getSourceName();
        mChunkNum = data.getChunkNum();
        mDestinationName = data.getDestinationName();
        mUriList = data.getUriList();
        mDestination = data.getDestination();
        mDuplicateMode = data.getDuplicateMode();

        mStatus = data.getStatus();
        mStatusDetail = data.getStatusDetail();
        mServerName = data.getServerName();
        mUINT64TransferredBytes = data.getUINT64TransferredBytes();
        mUINT64TotalBytes = data.getUINT64TotalBytes();
        mTransferredPercent = data.getTransferredPercent();
        mInternalJobId = data.getInternalJobId();
    }

    /**
     * Replace uri list.
     *
     * @param uriList Uri list.
     */
    public void replaceUriList(List<String> uriList) {
        // Does nothing when no list is held, as with status-based entries. Otherwise the held list
        // is refilled in place, and any copy sharing that list sees the change.
        if (mUriList != null) {
            mUriList.clear();
            mUriList.addAll(uriList);
        }
    }

}
