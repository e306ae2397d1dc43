/*
 * Uploads service logs in the background and reports one Boolean to a listener when finished. Each
 * log is sent as its own multipart POST. Callers chain setServerUrl, setLogs and setListener
 * before executing. doInBackground reads each log's data file into memory, buildMultipartBody
 * wraps it with the log's metadata fields, and the server's reply decides success. onPostExecute
 * calls the listener without a null check, so a listener must be set before execution.
 */
package app.task2;

import android.os.AsyncTask;

import app.connector.model.ServiceLogInfo;
import app.util.AppConfig;
import app.util.HttpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * ログアップロードタスク
 */
public class LogUploadTask extends AsyncTask<Void, Void, Boolean> {

    private static final Logger LOG = LoggerFactory.getLogger(LogUploadTask.class);

    private UploadListener listener;
    private List<ServiceLogInfo> logs;
    private String serverUrl = "https://control.example/oshirase/PRO.php";

    /**
     * A null argument keeps the current URL.
     */
    public LogUploadTask setServerUrl(String serverUrl) {
        if (null != serverUrl) {
            this.serverUrl = serverUrl;
        }
        return this;
    }

    public LogUploadTask setLogs(List<ServiceLogInfo> logs) {
        this.logs = logs;
        return this;
    }

    public LogUploadTask setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the body in a 5 MiB buffer. It holds six text fields, an optional TESTFLG field, and
     * then the log bytes as a file part. Each part opens with the boundary line, and the body
     * closes with the boundary followed by two hyphens. Values are joined by string concatenation,
     * so a null getter result is sent as the text null.
     */
    private byte[] buildMultipartBody(byte[] body, ServiceLogInfo serviceLogInfo, String boundary) {
        ByteBuffer bb = ByteBuffer.allocate(5 * 1024 * 1024);
        bb.put(("--" + boundary + "\r\n").getBytes(UTF_8));
        bb.put("Content-Disposition: form-data; name=\"PRODUCTNAME\"\r\n\r\n".getBytes(UTF_8));
        bb.put((serviceLogInfo.getProductName() + "\r\n").getBytes(UTF_8));
        bb.put(("--" + boundary + "\r\n").getBytes(UTF_8));
        bb.put("Content-Disposition: form-data; name=\"SERIALNO\"\r\n\r\n".getBytes(UTF_8));
        bb.put((serviceLogInfo.getSystemLogSerialID() + "\r\n").getBytes(UTF_8));
        bb.put(("--" + boundary + "\r\n").getBytes(UTF_8));
        bb.put("Content-Disposition: form-data; name=\"REGION\"\r\n\r\n".getBytes(UTF_8));
        bb.put((serviceLogInfo.getRegion() + "\r\n").getBytes(UTF_8));
        bb.put(("--" + boundary + "\r\n").getBytes(UTF_8));
        bb.put("Content-Disposition: form-data; name=\"GUID\"\r\n\r\n".getBytes(UTF_8));
        bb.put((serviceLogInfo.getGUID() + "\r\n").getBytes(UTF_8));
        bb.put(("--" + boundary + "\r\n").getBytes(UTF_8));
        bb.put("Content-Disposition: form-data; name=\"CLIENTVERSION\"\r\n\r\n".getBytes(UTF_8));
        bb.put((serviceLogInfo.getClientVersion() + "\r\n").getBytes(UTF_8));
        bb.put(("--" + boundary + "\r\n").getBytes(UTF_8));
        bb.put("Content-Disposition: form-data; name=\"OSVERSION\"\r\n\r\n".getBytes(UTF_8));
        bb.put((serviceLogInfo.getOsVersion() + "\r\n").getBytes(UTF_8));

        // テストフラグまたは開発モードの場合はTESTFLGに1を書き込む
        if(AppConfig.isTestFlag() || serviceLogInfo.isDevelopmentMode()) {
            bb.put(("--" + boundary + "\r\n").getBytes(UTF_8));
            bb.put("Content-Disposition: form-data; name=\"TESTFLG\"\r\n\r\n".getBytes(UTF_8));
            bb.put("1\r\n".getBytes(UTF_8));
        }

        bb.put(("--" + boundary + "\r\n").getBytes(UTF_8));
        bb.put("Content-Disposition: form-data; name=\"LOGDATA\"; filename=\"filename\"\r\n"
                .getBytes(UTF_8));
        bb.put("Content-Type: application/octet-stream\r\n\r\n".getBytes(UTF_8));
        bb.put(body);
        bb.put("\r\n".getBytes(UTF_8));
        bb.put(("--" + boundary + "--\r\n").getBytes(UTF_8));
        // After flip and get, the position is back at the number of bytes written, so the copy
        // below has exactly the body's length; for example, 300 bytes written give a 300-byte
        // array.
        byte[] strToServer = new byte[bb.position()];
        bb.flip();
        bb.get(strToServer);
        LOG.debug("ServiceLog string to send for server : " + new String(strToServer));

        return Arrays.copyOfRange(bb.array(), 0, bb.position());
    }


    @Override
    protected Boolean doInBackground(Void... voids) {
        Boolean isSuccess = false;
        HttpConnection connection = null;
        // Each log is sent in its own request. The returned value comes from the last log; a log
        // that throws counts as a failure.
        for (ServiceLogInfo serviceLogInfo : logs) {
            try {
                byte[] buf = new byte[1024];
                // Reads the whole file named data inside the log's directory into memory.
                FileInputStream fis = new FileInputStream(
                        serviceLogInfo.getLogPath() + File.separator + "data");
                ByteArrayOutputStream fos = new ByteArrayOutputStream();
                int len;
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                fos.close();
                fis.close();
                // Each request gets a fresh random UUID as its boundary. The same value must
                // appear in the Content-Type header and in the body, or the parts cannot be split.
                String boundary = UUID.randomUUID().toString();

                connection = new HttpConnection(this.serverUrl, "POST", 10 * 1000, 10 * 1000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=" + boundary);
                connection.connect();
                byte[] bodyArray = buildMultipartBody(fos.toByteArray(), serviceLogInfo, boundary);
                OutputStream out = connection.getOutputStream();
                out.write(bodyArray);
                out.flush();
                out.close();

                StringBuilder resp = new StringBuilder();
                byte[] buff = new byte[1024];
                int readLen;
                // Reads the entire response before the status is checked.
                while ((readLen = connection.getInputStream().read(buff)) > 0) {
                    resp.append(new String(buff, 0, readLen));
                }

                // Success needs both status 200 and a body containing two line feeds followed by
                // 100. Anything else, including an exception, records false for this log.
                if (connection.getResponseCode() == 200 && resp.toString().contains("\n\n100")) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            } catch (Exception e) {
                isSuccess = false;
                LOG.debug(e.getMessage(), e);
            } finally {
                // Disconnect runs after every log, including failed ones, and its own errors are
                // only logged.
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        LOG.debug(e.getMessage(), e);
                    }
                }
            }
        }
        LOG.debug("serviceLogInfo: " + logs.toString());
        // With an empty list the loop never runs, and the result is false.
        return isSuccess;
    }

    /**
     * end callback
     *
     * @param value result
     */
    @Override
    protected void onPostExecute(Boolean value) {
        this.listener.onComplete(value);
    }

    /**
     * Receives the result through onPostExecute, which runs on the main thread.
     */
    public interface UploadListener {
        void onComplete(Boolean isSuccess);
    }
}
