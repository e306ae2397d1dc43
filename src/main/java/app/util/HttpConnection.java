/*
 * Wraps one HttpURLConnection and adds authentication when credentials are given. The constructor
 * probes the server through HttpAuthClient, then opens a separate connection and copies the
 * resulting Authorization header onto it. Callers then set properties, connect, read or write
 * through getInputStream, getThrottledInputStream or getOutputStream, and finally disconnect.
 */
package app.util;

import lib.io.ThrottledInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpConnection {

    private static final Logger logger = LoggerFactory.getLogger(HttpConnection.class);

    private final String url;
    private final HttpURLConnection connection;

    public void connect() throws IOException {
        connection.connect();
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public HttpConnection(String url, String username, String userpass, String method) throws IOException {
        this(url, username, userpass, method, 0, 0);
    }

    /**
     * Supplying either credential causes a full network round trip, using the same timeouts,
     * before this connection is opened. A timeout of 0 leaves the HttpURLConnection default in
     * place.
     */
    public HttpConnection(String url, String username, String userpass, String method, int TimeoutConnection, int TimeoutRead) throws IOException {
        Map<String, String> mAuthHeaders = new HashMap<>();

        if (username != null || userpass != null) {
            HttpAuthClient httpAuth = new HttpAuthClient(url, method, username, userpass);
            mAuthHeaders = httpAuth.fetchAuthHeaders(TimeoutConnection, TimeoutRead);
        }

        this.url = url;
        this.connection = (HttpURLConnection) new URL(url).openConnection();
        if (method != null) {
            connection.setRequestMethod(method);
        }

        if (TimeoutConnection > 0) {
            connection.setConnectTimeout(TimeoutConnection);
        }

        if (TimeoutRead > 0) {
            connection.setReadTimeout(TimeoutRead);
        }

        // The auth headers are added before the caller can connect, because HttpURLConnection
        // rejects request properties once it is connected.
        for (Map.Entry<String, String> entry : mAuthHeaders.entrySet()) {
            addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public HttpConnection(String url, String method, int TimeoutConnection, int TimeoutRead) throws IOException {
        this(url, null, null, method, TimeoutConnection, TimeoutRead);
    }

    public void addRequestProperty(String key, String value) {
        connection.addRequestProperty(key, value);
    }

    public long getContentLength() throws IOException {
        try {
            // A missing or non-numeric Content-Length header makes parseLong throw, which is
            // reported as an IOException naming the URL.
            return Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (Exception e) {
            throw new IOException(url + " getContentLengthError");
        }
    }

    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    public void setDoOutput(boolean value) {
        connection.setDoOutput(value);
    }

    @SneakyThrows
    public InputStream getInputStream() {
        InputStream ins = null;
        IOException exception = null;
        try {
            ins = connection.getInputStream();
        } catch (IOException e) {
            exception = e;
            logger.error("HTTP ResponseCode:" + getResponseCode());
        }
        if (exception != null) throw exception;
        return ins;
    }

    public InputStream getInputStreamWithDefaultLimit() {
        return getThrottledInputStream(60000);
    }

    @SneakyThrows
    public InputStream getThrottledInputStream(long sleepMills) {
        InputStream ins = null;
        IOException exception = null;
        try {
            ins = connection.getInputStream();
        } catch (IOException e) {
            exception = e;
            logger.error("HTTP ResponseCode:" + getResponseCode());
        }
        if (exception != null) throw exception;
        // Error handling is the same as in getInputStream, but the stream is wrapped in a
        // ThrottledInputStream with sleepMills passed through unchanged.
        return new ThrottledInputStream(ins, 1024, sleepMills, 0L);
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @SneakyThrows
    public int getResponseCode() {
        return connection.getResponseCode();
    }

    public void disconnect() {
        connection.disconnect();
    }
}
