/*
 * Immutable, serializable record of one file's name, directory, path and length. It does not
 * override equals or hashCode, so two entries with the same values are still unequal.
 */
package app.connector.model;

import java.io.Serializable;

public class FileEntry implements Serializable {
    private final String name;
    private final String directory;
    private final String path;
    /**
     * Any long is accepted; no check rules out negative values.
     */
    private final long length;

    public FileEntry(final String name,
                     final String directory,
                     final String path,
                     final long length) {
        this.name = name;
        this.directory = directory;
        this.path = path;
        this.length = length;
    }

    public long getLength() {
        return this.length;
    }

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public String getDirectory() {
        return this.directory;
    }
}
