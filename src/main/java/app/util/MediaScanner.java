package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * メディアスキャナを使用してファイルなどを認識させるための Util クラスです。<br>
 * メディア以外のファイルを保存する場合は認識させなくても問題ない場合が多い。
 *
 */
public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    /** パス. */
    private final String path;

    /** メディアスキャナ接続. */
    private final MediaScannerConnection connection;

    /**
     * メディアスキャナを使用してファイルなどを認識させるための Util クラスです。<br>
     *
     * @param context コンテキスト
     * @param path パス
     */
    private MediaScanner(Context context, String path) {
        this.path = path;
        // This object is its own client. The scan is only requested once the connection reports it
        // is connected.
        this.connection = new MediaScannerConnection(context, this);
    }

    /**
     * メディアスキャナを使用してファイルなどを認識させるための Util クラスです。<br>
     *
     * @param context コンテキスト
     * @param path パス
     */
    public static void scanFile(Context context, String path) {
        MediaScanner ms = new MediaScanner(context, path);

        ms.connect();
    }

    private void connect() {
        this.connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        this.connection.scanFile(this.path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects after the single file has been scanned, so the connection is not kept open.
        this.connection.disconnect();
    }
}
