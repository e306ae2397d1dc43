/*
 * Mutable pair of file type and directory name, used for building and checking paths. resolvePath
 * joins a base path, the optional directory and a local name, and isUnderDirectory tests whether a
 * path's parent directory has that name. The default instance is Clip with an empty directory,
 * which resolvePath treats as no directory.
 */
package app.connector.model;

import app.util.StringUtils;
import java.io.File;

public class ProxyNrtMetaInfo {
    private FileType fileType;
    private String directoryName;

    public ProxyNrtMetaInfo() {
        this.fileType = FileType.Clip;
        this.directoryName = "";
    }

    /**
     * Copies both field values from the given instance; pni must be non-null.
     */
    public ProxyNrtMetaInfo(final ProxyNrtMetaInfo pni) {
        this.fileType = pni.getFileType();
        this.directoryName = pni.getDirectoryName();
    }

    /**
     * fromLabel returns null for an unrecognised label, so fileType can be null here and isClip()
     * then returns false.
     */
    public ProxyNrtMetaInfo(final String type, final String dir) {
        this.fileType = FileType.fromLabel(type);
        this.directoryName = dir;
    }

    /**
     * equals asks the other object's canEqual, so a subclass that overrides this can refuse
     * equality with a plain ProxyNrtMetaInfo.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ProxyNrtMetaInfo;
    }

    public void setDirectoryName(final String directoryName) {
        this.directoryName = directoryName;
    }

    public boolean isClip() {
        return FileType.Clip == this.fileType;
    }

    public void setFileType(final FileType fileType) {
        this.fileType = fileType;
    }

    public FileType getFileType() {
        return this.fileType;
    }

    public String getDirectoryName() {
        return this.directoryName;
    }

    /**
     * Adds a trailing separator if needed, then inserts directoryName only when it is non-empty.
     * With "/" as separator, ("/a", "x") and directory "Sub" give "/a/Sub/x"; an empty directory
     * gives "/a/x". pathProxy must be non-null.
     */
    public String resolvePath(final String pathProxy, final String localPath) {

        String path = pathProxy;
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        return StringUtils.isNullOrEmpty(this.directoryName) ? (path + localPath) : (path + this.directoryName + File.separator + localPath);
    }

    // true when the immediate parent directory of the path is named directoryName
    public boolean isUnderDirectory(final String path) {
        // Example with "/": for "/root/Sub/file" the last separator is at 9 and the previous one
        // at 5, and "/Sub/" starts at 5, so the result is true.
        final int slash = path.lastIndexOf(File.separator);
        // Returns false when there is no separator, or when the only one is at index 0.
        if (slash <= 0) return false;

        final int lastOfNoSlash = slash - 1;
        final int prev = path.lastIndexOf(File.separator, lastOfNoSlash);
        // A parent directory starting at index 0, as in "/Sub/file", also returns false, because
        // prev is 0.
        if (prev <= 0) return false;

        return path.startsWith(File.separator + this.directoryName + File.separator, prev);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ProxyNrtMetaInfo)) return false;
        final ProxyNrtMetaInfo other = (ProxyNrtMetaInfo) o;
        // Checked in both directions, through the instanceof above and through
        // other.canEqual(this), so equality stays symmetric with subclasses.
        if (!other.canEqual(this)) return false;
        final Object this$mFileType = this.getFileType();
        final Object other$mFileType = other.getFileType();
        if (this$mFileType == null ? other$mFileType != null : !this$mFileType.equals(other$mFileType)) return false;
        final Object this$mDirectoryName = this.getDirectoryName();
        final Object other$mDirectoryName = other.getDirectoryName();
        if (this$mDirectoryName == null ? other$mDirectoryName != null : !this$mDirectoryName.equals(other$mDirectoryName))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds fileType and then directoryName as result*59+fieldHash, with 43 standing for a
        // null field.
        final int PRIME = 59;
        int result = 1;
        final Object $mFileType = this.getFileType();
        result = result * PRIME + ($mFileType == null ? 43 : $mFileType.hashCode());
        final Object $mDirectoryName = this.getDirectoryName();
        result = result * PRIME + ($mDirectoryName == null ? 43 : $mDirectoryName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ProxyNrtMetaInfo(" +
                "mFileType=" + this.getFileType() +
                ", mDirectoryName=" + this.getDirectoryName() +
                ")";
    }

    public enum FileType {
        Clip("Clip"),
        Meta("Meta");

        private final String label;

        FileType(final String label) {
            this.label = label;
        }

        /**
         * Exact, case-sensitive match against each constant's label; "clip" or a null label finds
         * nothing and returns null.
         */
        public static FileType fromLabel(final String label) {
            for (final FileType f : FileType.values()) {
                if (f.label.equals(label)) {
                    return f;
                }
            }
            return null;
        }
    }
}
