/*
 * Immutable snapshot of one clip's upload progress: the clip, chunk, drive, server and job
 * identifiers, a status with detail text, a percentage and two byte counts. The constructor sets
 * every field once, and the getters only read them. equals, hashCode and toString cover all ten
 * fields, so two snapshots holding the same values compare equal and hash alike, and can serve as
 * keys in hash-based collections.
 */
package app.connector.model;

import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;

public final class ClipUploadStatus {
    private final String clipName;

    private final int chunkNum;
    private final String driveId;
    /**
     * Stored exactly as passed. It is not derived from transferredBytes and totalBytes, so nothing
     * keeps the three values in agreement or holds the percentage to a range.
     */
    private final int percentage;
    private final String serverName;

    private final JoblistStatus status;
    private final String statusDetail;
    /**
     * Both byte counts are longs and take any value; no check makes transferredBytes at most
     * totalBytes.
     */
    private final long transferredBytes;
    private final long totalBytes;
    private final long jobId;

    /**
     * All arguments are positional: four Strings and three longs sit near each other, so swapping
     * transferredBytes, totalBytes or jobId still compiles and silently stores the wrong values.
     */
    public ClipUploadStatus(String clipName, int chunkNum, String driveId, int percentage,
                            String serverName, JoblistStatus status, String statusDetail,
                            long transferredBytes, long totalBytes, long jobId) {

        this.clipName = clipName;
        this.chunkNum = chunkNum;
        this.driveId = driveId;
        this.percentage = percentage;
        this.serverName = serverName;
        this.status = status;
        this.statusDetail = statusDetail;
        this.transferredBytes = transferredBytes;
        this.totalBytes = totalBytes;
        this.jobId = jobId;
    }

    public int getChunkNum() {
        return chunkNum;
    }

    public String getClipName() {
        return clipName;
    }

    public String getDriveId() {
        return driveId;
    }

    public long getJobId() {
        return jobId;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getServerName() {
        return serverName;
    }

    public JoblistStatus getStatus() {
        return status;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // A null argument fails this instanceof test and returns false; the class is final, so
        // only ClipUploadStatus instances get past it.
        if (!(o instanceof ClipUploadStatus)) return false;
        final ClipUploadStatus other = (ClipUploadStatus) o;
        // The primitive fields are compared first because they are cheap, and any mismatch returns
        // at once.
        if (this.getChunkNum() != other.getChunkNum()) return false;
        if (this.getPercentage() != other.getPercentage()) return false;
        if (this.getTransferredBytes() != other.getTransferredBytes()) return false;
        if (this.getTotalBytes() != other.getTotalBytes()) return false;
        if (this.getJobId() != other.getJobId()) return false;
        final Object this$mClipName = this.getClipName();
        final Object other$mClipName = other.getClipName();
        // Null-safe comparison: two nulls count as equal, one null against a value counts as
        // different, and otherwise String.equals decides.
        if (this$mClipName == null ? other$mClipName != null : !this$mClipName.equals(other$mClipName)) return false;
        final Object this$mDriveId = this.getDriveId();
        final Object other$mDriveId = other.getDriveId();
        if (this$mDriveId == null ? other$mDriveId != null : !this$mDriveId.equals(other$mDriveId)) return false;
        final Object this$mServerName = this.getServerName();
        final Object other$mServerName = other.getServerName();
        if (this$mServerName == null ? other$mServerName != null : !this$mServerName.equals(other$mServerName))
            return false;
        final Object this$mStatus = this.getStatus();
        final Object other$mStatus = other.getStatus();
        if (this$mStatus == null ? other$mStatus != null : !this$mStatus.equals(other$mStatus)) return false;
        final Object this$mStatusDetail = this.getStatusDetail();
        final Object other$mStatusDetail = other.getStatusDetail();
        if (this$mStatusDetail == null ? other$mStatusDetail != null : !this$mStatusDetail.equals(other$mStatusDetail))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds each field in as result*59+fieldHash, in the same field order
        // equals uses. For example, chunkNum 2 and percentage 50 give 1*59+2=61, then
        // 61*59+50=3649.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getChunkNum();
        result = result * PRIME + this.getPercentage();
        final long $mTransferredBytes = this.getTransferredBytes();
        // Folds a long into an int by XORing its high 32 bits onto its low 32 bits. For example, 5
        // gives 0^5=5, while 2^32 gives 1^0=1.
        result = result * PRIME + (int) ($mTransferredBytes >>> 32 ^ $mTransferredBytes);
        final long $mTotalBytes = this.getTotalBytes();
        result = result * PRIME + (int) ($mTotalBytes >>> 32 ^ $mTotalBytes);
        final long $mJobId = this.getJobId();
        result = result * PRIME + (int) ($mJobId >>> 32 ^ $mJobId);
        final Object $mClipName = this.getClipName();
        // A null field adds the constant 43, so null fields still shift the hash instead of being
        // skipped.
        result = result * PRIME + ($mClipName == null ? 43 : $mClipName.hashCode());
        final Object $mDriveId = this.getDriveId();
        result = result * PRIME + ($mDriveId == null ? 43 : $mDriveId.hashCode());
        final Object $mServerName = this.getServerName();
        result = result * PRIME + ($mServerName == null ? 43 : $mServerName.hashCode());
        final Object $mStatus = this.getStatus();
        result = result * PRIME + ($mStatus == null ? 43 : $mStatus.hashCode());
        final Object $mStatusDetail = this.getStatusDetail();
        result = result * PRIME + ($mStatusDetail == null ? 43 : $mStatusDetail.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The labels use m-prefixed names and the byte fields appear as mUINT64..., so the text
        // does not match the getter names; anything that parses this output must use these labels.
        return "ClipUploadStatus(" +
                "mClipName=" + this.getClipName() +
                ", mChunkNum=" + this.getChunkNum() +
                ", mDriveId=" + this.getDriveId() +
                ", mPercentage=" + this.getPercentage() +
                ", mServerName=" + this.getServerName() +
                ", mStatus=" + this.getStatus() +
                ", mStatusDetail=" + this.getStatusDetail() +
                ", mUINT64TransferredBytes=" + this.getTransferredBytes() +
                ", mUINT64TotalBytes=" + this.getTotalBytes() +
                ", mJobId=" + this.getJobId() +
                ")";
    }
}
