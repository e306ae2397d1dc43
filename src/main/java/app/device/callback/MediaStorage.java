/*
 * Declares a storage target that writes named byte arrays, alone or tied to a clip with an
 * overwrite flag, reports each write as a WriteResult, lists and filters its files, and releases
 * its resources in close.
 */
package app.device.callback;

import java.util.List;

/**
 * メディアにデータを保存するインターフェースです。
 *
 */
public interface MediaStorage {

    enum WriteResult {
        OK,
        MEDIA_FULL,
        WRITE_PROTECTED,
        NO_MEDIA,
        OVER_WRITE,
        OTHER
    }

    WriteResult writeFile(String name, byte[] data);

    WriteResult writeFileWithMeta(String name, byte[] data, String clip,
                boolean overwrite);

    String getMediaName();

    String getSetting(String aFilterId);

    List<String> filterNames(List<String> files);

    WriteResult overwriteFile(String name, byte[] data, String clip, boolean overwrite);

    String getMediaPath();

    List<String> getFileList(String aExtension);

    String getMediaId();

    /**
     * 全てのリソースを閉じます。
     */
    void close();
}
