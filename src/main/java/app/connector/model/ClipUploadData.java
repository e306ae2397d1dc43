/*
 * Holds the values one clip upload needs. The name, drive key, file list, source folder and
 * sequence are fixed at construction. The frame range, file name, time, hash and id are filled
 * later in a single setUploadInfo call. Until then the range is 0 to 0 and the other four are
 * null, so isComplete reports false. Flagged is a separate 0/1 marker that is set once and never
 * cleared here.
 */
package app.connector.model;

import java.util.List;

public class ClipUploadData {

    private String clipName;
    private String fileName;
    private String driveKey;
    private String sourceFolder;
    private List<String> fileList;
    /**
     * Boxed so a caller can store null for "no in/out point", while the constructor starts both at
     * 0.
     */
    private Integer inFrame;
    private Integer outFrame;
    private String currentTime;
    private int sequence;
    private String fileHash;
    private String fileId;
    /**
     * フラグ状態（1: フラグ済み）
     */
    private int flagged;

    public ClipUploadData(String clipName, String driveKey, List<String> fileList, String sourceFolder, int sequence) {
        this.clipName = clipName;
        this.driveKey = driveKey;
        this.fileList = fileList;
        this.sourceFolder = sourceFolder;
        this.sequence = sequence;
        inFrame = 0;
        outFrame = 0;
        fileName = null;
        currentTime = null;
        fileHash = null;
        fileId = null;
        flagged = 0;
    }

    public String getClipName() {
        return clipName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDriveKey() {
        return driveKey;
    }

    public String getSourceFolder() {
        return sourceFolder;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public Integer getInFrame() {
        return inFrame;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public Integer getOutFrame() {
        return outFrame;
    }

    public int getSequence() {
        return sequence;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getFileId() {
        return fileId;
    }

    public boolean isFlagged() {
        return flagged == 1;
    }

    /**
     * Becomes true only once all four late string fields are non-null; the frame range is not
     * checked, so null in and out points still count as complete.
     */
    public boolean isComplete() {
        return fileName != null && currentTime != null && fileHash != null && fileId != null;
    }

    public void setFlagged() {
        flagged = 1;
    }

    @Override
    public String toString() {
        return "clipName=" + clipName + ", fileList=" + fileList + ", driveKey=" + driveKey;
    }

    /**
     * Overwrites all six late fields together, nulls included, which isComplete would then see as
     * incomplete again.
     */
    public void setUploadInfo(Integer inFrame, Integer outFrame, String fileName, String currentTime,
                              String fileHash, String fileId) {
        this.inFrame = inFrame;
        this.outFrame = outFrame;
        this.fileName = fileName;
        this.currentTime = currentTime;
        this.fileHash = fileHash;
        this.fileId = fileId;
    }
}
