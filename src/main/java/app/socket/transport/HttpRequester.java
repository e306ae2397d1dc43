/*
 * Sends one body as an HTTP POST and returns the response text. Headers build up in requestHeaders
 * through setHeader, setHeaders and setCookies. post then opens a connection from the
 * ClientContext's connection factory, writes the headers and UTF-8 body in writeRequest, checks
 * the status in openResponseStream, and reads the text through readResponse and readBody. Every
 * failure leaves as a TransportException carrying either a ResultCode value or the HTTP status.
 * responseHeaders is cleared at the start of each post and is filled only once the status check
 * passes.
 */
package app.socket.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.socket.api.ResultCode;

class HttpRequester {
    private static final String logTag = "c";

    /**
     * Supplies the connection factory used to open and decorate connections, and isEnabled, which
     * decides whether post disconnects afterwards.
     */
    private final ClientContext settings;
    private final int connectTimeout;
    /**
     * Kept across posts, so headers set once are sent with every later request until they are
     * replaced.
     */
    private final Map<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
    private Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();

    HttpRequester(ClientContext settings, int connectTimeout) {
        this.settings = settings;
        this.connectTimeout = connectTimeout;
    }

    void setHeaders(String name, List<String> values) {
        // HashMap.put replaces any earlier list for the same name. Names are case-sensitive here,
        // so "cookie" and "Cookie" become two separate entries.
        requestHeaders.put(name, values);
    }

    void setHeader(String key, String value) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        setHeaders(key, values);
    }

    void setCookies(List<HttpCookie> cookies) {
        // With null or no cookies nothing changes, and any earlier Cookie entry stays in place.
        if (cookies == null || cookies.size() == 0) {
            return;
        }

        StringBuilder buff = new StringBuilder();
        List<String> values = new ArrayList<String>();

        for (HttpCookie cookie : cookies) {
            buff.setLength(0);
            buff.append(cookie.getName());
            buff.append('=');
            buff.append(cookie.getValue());
            values.add(buff.toString());
        }

        // Each cookie becomes name=value; writeRequest joins them with ";", so cookies a=1 and b=2
        // are sent as "a=1;b=2".
        setHeaders("Cookie", values);
    }

    Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    String post(URL url, String body, int readTimeout)
            throws TransportException {
        InputStream is = null;
        HttpURLConnection conn = null;
        // Cleared first so that a post which fails leaves getResponseHeaders returning null, not
        // the previous response's headers.
        responseHeaders = null;
        URI uri;

        try {
            // The URI is used only for logging. A URL that cannot be converted is reported as
            // CLIENT_INTERNAL_ERROR before any connection is opened.
            uri = url.toURI();
        }
        catch (URISyntaxException e) {
            TransportLog.logException(logTag, e);
            throw new TransportException(
                    ResultCode.CLIENT_INTERNAL_ERROR.getCode());
        }

        try {
            URLConnection urlConn = settings.getConnectionFactory()
                    .openConnection(url);

            // Only HTTP connections can carry the POST; any other kind of URLConnection is
            // rejected as ILLEGAL_ARGUMENT.
            if (!(urlConn instanceof HttpURLConnection)) {
                TransportLog.warn(logTag, uri, "This is not a HttpURLConnection...");
                throw new TransportException(
                        ResultCode.ILLEGAL_ARGUMENT.getCode());
            }
            conn = (HttpURLConnection) urlConn;
        }
        catch (IOException e) {
            TransportLog.logException(logTag, uri, e);
            throw new TransportException(
                    ResultCode.CLIENT_INTERNAL_ERROR.getCode());
        }

        // requestHeaders is handed to the factory's addCustomHeaders before it is written, so
        // whatever the factory puts into it is sent too and stays for later posts.
        settings.getConnectionFactory().addCustomHeaders(requestHeaders);

        writeRequest(
                uri, conn, body, requestHeaders, connectTimeout, readTimeout);

        try {
            is = openResponseStream(uri, conn);
            // Header fields are captured only after openResponseStream has accepted a 200 status,
            // so a rejected response leaves responseHeaders null.
            responseHeaders = conn.getHeaderFields();
            return readResponse(uri, is);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    TransportLog.logException(logTag, uri, e);
                }
            }
            // The connection is disconnected only when settings.isEnabled() returns false;
            // otherwise it is left as is after the stream closes.
            if (!settings.isEnabled()) {
                conn.disconnect();
            }
        }
    }

    private static void writeRequest(
            URI uri,
            HttpURLConnection conn,
            String body,
            Map<String, List<String>> headers,
            int connectTimeout,
            int readTimeout)
            throws TransportException {
        OutputStream os = null;

        byte[] bytes;

        try {
            // UTF-8 is a charset every Java platform must provide, so this exception is not
            // expected.
            bytes = body.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(
                    "UTF-8 encoding must be supported.");
        }

        TransportLog.verbose(logTag, uri, "ConnectTimeout", connectTimeout + "[msec]");
        TransportLog.verbose(logTag, uri, "ReadTimeout", readTimeout + "[msec]");

        StringBuilder buff = new StringBuilder();

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            buff.setLength(0);
            // A header with no values is skipped, one value is sent as is, and several are joined
            // into a single property. For example, Accept ["x","y"] becomes "x,y".
            switch (entry.getValue().size()) {
            case 0:
                continue;
            case 1:
                buff.append(entry.getValue().get(0));
                break;
            default:
                // Only the exact key "Cookie" uses ";" as its separator, which matches the format
                // setCookies produces.
                String sep = "Cookie".equals(entry.getKey()) ? ";" : ",";
                for (String value : entry.getValue()) {
                    if (buff.length() != 0) {
                        buff.append(sep);
                    }
                    buff.append(value);
                }
                break;
            }

            String key = entry.getKey();
            String value = buff.toString();

            TransportLog.verbose(logTag, uri, "setRequestProperty", key + " " + value);

            // setRequestProperty replaces any earlier value for the key, which is why all of a
            // header's values are joined into one string first.
            conn.setRequestProperty(key, value);
        }

        try {
            conn.setRequestMethod("POST");
        }
        catch (ProtocolException e) {
            throw new UnsupportedOperationException(
                    "POST method must be supported.");
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoOutput(true);
        // The length is the UTF-8 byte count, not the character count. A body of "é" declares 2
        // bytes, and "{}" declares 2.
        conn.setFixedLengthStreamingMode(bytes.length);

        try {
            // Bytes written to the buffered stream reach the connection only when it is flushed,
            // and the close in finally does that.
            os = new BufferedOutputStream(conn.getOutputStream());
            os.write(bytes);
        }
        catch (SocketTimeoutException e) {
            TransportLog.warn(logTag, uri, "SocketTimeoutException during getOutputStream.");
            throw new TransportException(
                    ResultCode.TRANSPORT_DISCONNECTED.getCode());
        }
        catch (IOException | NullPointerException e) {
            TransportLog.logException(logTag, uri, e);
            throw new TransportException(
                    ResultCode.TRANSPORT_DISCONNECTED.getCode());
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException e) {
                    TransportLog.logException(logTag, uri, e);
                }
            }
        }
    }

    private static InputStream openResponseStream(URI uri, HttpURLConnection conn)
            throws TransportException {

        int rp = 0;
        try {
            // rp is assigned here or an exception leaves the method, so its initial 0 is never
            // compared. A timeout waiting for the status maps to RESPONSE_TIMEOUT.
            rp = conn.getResponseCode();
        }
        catch (SocketTimeoutException e) {
            TransportLog.warn(logTag, uri, "SocketTimeoutException during getResponseCode.");
            throw new TransportException(ResultCode.RESPONSE_TIMEOUT.getCode());
        }
        catch (IOException e) {
            TransportLog.logException(logTag, uri, e);
            throw new TransportException(
                    ResultCode.TRANSPORT_DISCONNECTED.getCode());
        }

        // Any status other than 200 is thrown as the error code itself. A 404 becomes
        // TransportException(404), and even a 204 is rejected.
        if (rp != HttpURLConnection.HTTP_OK) {
            TransportLog.warn(logTag, uri, "HTTP status code is not 200 OK: " + rp);
            throw new TransportException(rp);
        }

        try {
            return new BufferedInputStream(conn.getInputStream());
        }
        catch (SocketTimeoutException e) {
            TransportLog.warn(logTag, uri, "SocketTimeoutException during getInputStream.");
            throw new TransportException(ResultCode.RESPONSE_TIMEOUT.getCode());
        }
        catch (IOException e) {
            TransportLog.logException(logTag, uri, e);
            throw new TransportException(
                    ResultCode.TRANSPORT_DISCONNECTED.getCode());
        }
    }

    private String readResponse(URI uri, InputStream is)
            throws TransportException {
        BufferedReader reader = null;

        try {
            // The body is always decoded as UTF-8, whatever charset the response declares.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(
                    "UTF-8 encoding must be supported.");
        }

        String response;
        try {
            // The limit is counted in characters, not bytes. GlobalConfig.getMaxPayloadSize is
            // also the WebSocket text limit.
            response = readBody(
                    uri, reader, GlobalConfig.getMaxPayloadSize());
            TransportLog.debug(logTag, uri, "ResponseBody", response);
        }
        catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(
                    "UTF-8 encoding must be supported.");
        }
        catch (IOException e) {
            TransportLog.logException(logTag, uri, e);
            throw new TransportException(
                    ResultCode.TRANSPORT_DISCONNECTED.getCode());
        }
        finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the wrapped stream. post closes that stream
                    // again in its own finally.
                    reader.close();
                }
                catch (IOException e) {
                    TransportLog.logException(logTag, uri, e);
                }
            }
        }
        return response;
    }

    private static String readBody(URI uri, BufferedReader reader, final int maxChars)
            throws TransportException, IOException {
        StringBuilder buff = new StringBuilder();
        char[] buffer = new char[1024];
        int len;
        int totalLen = 0;

        // Reads chunks of up to 1024 characters and keeps a running total.
        while ((len = reader.read(buffer, 0, buffer.length)) != -1) {
            totalLen += len;
            // The check comes before the append, so a body of exactly maxChars passes. With
            // maxChars 2048, chunks of 1024, 1024 and 1 reach 2049 and throw ILLEGAL_RESPONSE.
            if (totalLen > maxChars) {
                TransportLog.error(
                        logTag, uri,
                        "Text message too large > " + maxChars + " chars.");
                throw new TransportException(
                        ResultCode.ILLEGAL_RESPONSE.getCode());
            }

            buff.append(buffer, 0, len);
        }

        // An empty body gives null, not "", so callers must expect null from post.
        if (buff.length() == 0) {
            return null;
        }
        else {
            return buff.toString();
        }
    }
}
