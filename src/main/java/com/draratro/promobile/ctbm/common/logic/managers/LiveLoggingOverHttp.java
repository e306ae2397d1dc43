/*
 * Implements MediaStorage by calling CGI endpoints on a remote host over HTTP with the configured
 * port and credentials. Writes build a multipart/form-data body, send it through post, retry
 * through postWithRetry, and turn the reply into a WriteResult with toResult. Reads use GET:
 * getCgiResult keeps the status and body for parsing a directory listing, while getSetting returns
 * only the body text, which getMediaName and getMediaId hand to SystemStatus. The only state is
 * the constructor fields, so calls need no particular order.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.net.Uri;

import app.device.callback.MediaStorage;
import app.util.AppConstants;
import app.util.HttpConnection;
import app.util.TimecodeTable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class LiveLoggingOverHttp implements MediaStorage {
    /**
     * Host, port and credentials are fixed at construction and used by every request; subclasses
     * read host and port directly to build their own URLs.
     */
    protected final String host;
    protected final int port;
    protected final String username;
    protected final String password;
    private final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(LiveLoggingOverHttp.class);

    public LiveLoggingOverHttp(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    @Override
    public MediaStorage.WriteResult writeFileWithMeta(String path, byte[] bytes, String dir, boolean overwrite) {
        MediaStorage.WriteResult result = MediaStorage.WriteResult.OTHER;
        // A null path, bytes or dir returns OTHER without any request; dir is needed here because
        // it becomes the Path and Overwrite form fields.
        if (path == null || bytes == null || dir == null) return result;
        String url = "http://" + host + ":" + port + "/cgi-bin/putfile.cgi";
        return toResult(postWithRetry(url, path, bytes, dir, overwrite));
    }

    @Override
    public MediaStorage.WriteResult overwriteFile(String path, byte[] bytes, String dir, boolean overwrite) {
        MediaStorage.WriteResult result = MediaStorage.WriteResult.OTHER;
        if (path == null || bytes == null || dir == null) return result;
        // Same flow as writeFileWithMeta; only the endpoint differs.
        String url = "http://" + host + ":" + port + "/cgi-bin/putfileln.cgi";
        return toResult(postWithRetry(url, path, bytes, dir, overwrite));
    }

    /**
     * On any exception the error is logged and the result keeps its defaults, response code 0 and
     * null content, so callers that check for HTTP 200 treat it as a failure.
     */
    protected CgiResult getCgiResult(String url) {
        CgiResult cgiResult = new CgiResult();
        HttpConnection con = null;
        try {
            con = new HttpConnection(url, username, password, "GET", 10000, 10000);
            con.connect();
            cgiResult.setResponseCode(con.getResponseCode());
            cgiResult.setContent(readStream(con.getInputStream()));
        } catch (Exception e) {
            TimecodeTable.logException(logger, e);
        } finally {
            // Disconnecting in finally releases the connection even after a failure; an error here
            // is logged, not thrown.
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
        logger.debug((Object) ("LiveLoggingOverHttp:get:" + "url:" + url + ", response:" + cgiResult.getResponseCode() + ":" + cgiResult.getContent()));
        return cgiResult;
    }

    protected String getFirstPathSegment(String path) {
        String dir = "";
        try {
            Uri uri = Uri.parse(path);
            dir = uri.getPath().split("/")[1];
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return dir;
    }

    @Override
    public WriteResult writeFile(String path, byte[] bytes) {
        MediaStorage.WriteResult result = MediaStorage.WriteResult.OTHER;
        if (path == null || bytes == null) return result;
        String url = "http://" + host + ":" + port + "/cgi-bin/putpmfile.cgi";
        // A null dir makes the body carry only the file part, with no Path or Overwrite fields, so
        // the false overwrite flag is not sent.
        CgiResult cgiResult = postWithRetry(url, path, bytes, null, false);
        WriteResult r = toResult(cgiResult);
        logger.debug((Object) (cgiResult.getResponseCode() + ":" + url));
        return r;
    }

    @Override
    public List<String> getFileList(String path) {
        List<String> fileList = new ArrayList<>();
        // Keeps only the URI path and strips MEDIAPRO.XML so the directory remains, e.g.
        // "/media/MEDIAPRO.XML" becomes "/media/", then PLANNING_DIR is appended to form the
        // listing URL.
        path = Uri.parse(path).getPath();
        path = path.replace("MEDIAPRO.XML", "");
        String url = "http://" + host + ":" + port + path + AppConstants.PLANNING_DIR;
        CgiResult cgiResult = getCgiResult(url);
        if (cgiResult == null || cgiResult.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return fileList;
        }
        String content = cgiResult.getContent();
        // Splits an HTML-style listing on anchor tags; chunk 0 is text before the first link and
        // is skipped. A chunk containing "xml" in any case, link text included, yields the text
        // between its first pair of double quotes, e.g. "\"a.XML\">a.XML</a>" gives "a.XML",
        // appended to the listing URL.
        String[] urls = content.split("<a href=");
        for (int i = 1; i < urls.length; i++) {
            int xmlIndex = urls[i].toLowerCase(Locale.getDefault()).indexOf("xml");
            if (xmlIndex != -1) {
                String fileUrl = urls[i].split("[\"]")[1];
                fileList.add(url + fileUrl);
            }
        }

        return fileList;
    }

    @Override
    public String getMediaName() {
        // The request goes to the configured port.
        String url = "http://" + host + ":" + port + "/cgi-bin/camerastatus.cgi";
        // Fetches the status document and returns the planning file name that SystemStatus parses
        // from it.
        String xml = getSetting(url);
        SystemStatus systemStatus = new SystemStatus(xml);
        return systemStatus.getPlanning().getFileName();
    }

    @Override
    public String getMediaId() {
        String url = "http://" + host + ":" + port + "/cgi-bin/camerastatus.cgi";
        String xml = getSetting(url);
        SystemStatus systemStatus = new SystemStatus(xml);
        // Active slot "A" maps to "extslota" and "B" to "extslotb"; any other value or a missing
        // slot returns null.
        if (systemStatus.getMedia().getActiveSlot() != null) {
            if (systemStatus.getMedia().getActiveSlot().equals("A")) {
                return "extslota";
            } else if (systemStatus.getMedia().getActiveSlot().equals("B")) {
                return "extslotb";
            }
        }
        return null;
    }

    @Override
    public String getMediaPath() {
        return null;
    }

    @Override
    public void close() {
        // do nothing
    }

    // Posts up to three times until the camera answers with HTTP 200.
    private CgiResult postWithRetry(final String url, String path, byte[] bytes, String dir, boolean overwrite) {
        CgiResult cgiResult = null;
        // Attempts follow one another with no delay, and the last result is returned even when all
        // three fail, so toResult still sees its code and content. Since post always returns a
        // result object, the value returned here is never null.
        for (int i = 0; i < 3; i++) {
            cgiResult = post(url, path, bytes, dir, overwrite);
            if (cgiResult != null && cgiResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
                logger.debug((Object) ("LiveLoggingOverHttp:post:" + "url:" + url +
                        ", responseCode:" + cgiResult.getResponseCode() +
                        ", count:" + i));
                break;
            }
        }
        return cgiResult;
    }

    @Override
    public List<String> filterNames(List<String> urls) {
        List<String> xmls = new ArrayList<>();
        for (String url:urls) {
            String xml = getSetting(url);
            xmls.add(xml);
        }
        return xmls;
    }

    @Override
    public String getSetting(String url) {
        String response = null;
        InputStream in = null;
        try {
           HttpConnection con = new HttpConnection(url, username, password, "GET", 10000, 10000);
           in = con.getInputStream();
           // The content length only sizes the initial buffer; an unknown length of -1 is clamped
           // to 0.
           ByteArrayOutputStream md5 = new ByteArrayOutputStream(Math.max(0, (int)con.getContentLength()));
           byte[] buffer = new byte[1024];
           int bytesRead;

           while((bytesRead = in.read(buffer)) > 0) {
                md5.write(buffer, 0, bytesRead);
           }
           response = new String(md5.toByteArray(), StandardCharsets.UTF_8);

        } catch (Exception e) {
            TimecodeTable.logException(logger, e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                TimecodeTable.logException(logger, e);
            }
        }

        return response;
    }

    private CgiResult post(final String url, String path, byte[] bytes, String dir, boolean overwrite) {
        CgiResult cgiResult = new CgiResult();
        HttpConnection con = null;
        // This boundary must match the one buildMultipartBody writes; both use the same literal.
        String boundary = "----" + "7da3b62f10056a";
        try {
            con =new HttpConnection(url, username, password, "POST", 10000, 10000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // The body is built in full first so its exact length is known before connecting and
            // can be given to fixed-length streaming mode.
            byte[] requestBytes = buildMultipartBody(path, bytes, dir, overwrite);
            con.setFixedLengthStreamingMode(requestBytes.length);
            con.setRequestProperty("Connection", "close");
            con.connect();
            OutputStream out = con.getOutputStream();
            out.write(requestBytes);
            out.flush();
            out.close();
            cgiResult.setResponseCode(con.getResponseCode());
            // If reading the response stream throws IOException, the error stream body is stored
            // instead, so toResult can still find a numeric code in it.
            try {
                cgiResult.setContent(readStream(con.getInputStream()));
            } catch (IOException e) {
                cgiResult.setContent(readStream(con.getErrorStream()));
            }
        } catch (Exception e) {
            TimecodeTable.logException(logger, e);
        } finally {
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
        logger.debug((Object) ("LiveLoggingOverHttp:post:" + "url:" + url + ", response:" + cgiResult.getResponseCode() + ":" + cgiResult.getContent()));
        return cgiResult;
    }

    /**
     * With a dir the body is: boundary, Path field, boundary, Overwrite field ("1" or "0"),
     * boundary, then the Files part; without a dir only the Files part follows the first boundary.
     * The Files part names path as filename, carries the raw bytes as application/octet-stream and
     * ends with the closing boundary marked by a trailing "--". Parts go into a 10 MiB scratch
     * buffer, and only the bytes up to its position are copied out.
     */
    private byte[] buildMultipartBody(String path, byte[] content, String dir, boolean overwrite) {
        String boundary = "----" +"7da3b62f10056a";
        String overwriteFlag = overwrite ? "1" : "0";
        ByteBuffer buffer = ByteBuffer.allocate(10 * 1024 * 1024);
        buffer.put(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
        if (dir != null) {
            buffer.put(("Content-Disposition: form-data; name=\"Path\"\r\n\r\n" + dir + "\r\n").
                    getBytes(StandardCharsets.UTF_8));
            buffer.put(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            buffer.put(("Content-Disposition: form-data; name=\"Overwrite\"\r\n\r\n" + overwriteFlag + "\r\n").
                    getBytes(StandardCharsets.UTF_8));
            buffer.put(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        buffer.put(("Content-Disposition: form-data; name=\"Files\"; filename=\"" + path +"\"\r\n").
                getBytes(StandardCharsets.UTF_8));
        buffer.put(("Content-Type: application/octet-stream\r\n\r\n").
                getBytes(StandardCharsets.UTF_8));
        buffer.put(content);
        buffer.put(("\r\n").getBytes(StandardCharsets.UTF_8));
        buffer.put(("--" + boundary + "--" + "\r\n").getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOfRange(buffer.array(), 0, buffer.position());
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab"; the reader is closed after the
     * last line.
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }

    // Maps the first number in the CGI response to a write result.
    private WriteResult toResult(CgiResult cgiResult) {
        // The result starts from the status, OK for 200 and OTHER otherwise. If the content has a
        // run of digits, the first run can override it: 50310 gives NO_MEDIA, 50309
        // WRITE_PROTECTED, 50308 MEDIA_FULL and 50314 OVER_WRITE; any other number keeps the
        // status-based result. For example, status 200 with content "Error 50309" gives
        // WRITE_PROTECTED.
        WriteResult r = cgiResult.getResponseCode() == HttpURLConnection.HTTP_OK ?
                WriteResult.OK : WriteResult.OTHER;
        if (cgiResult.getContent() == null) return r;
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(cgiResult.getContent());
        if (matcher.find()) {
            int code = Integer.parseInt(matcher.group());
            logger.debug((Object) ("resultFromCgiResult:" + code));
            switch (code) {
                case 50310:
                    r = WriteResult.NO_MEDIA;
                    break;
                case 50309:
                    r = WriteResult.WRITE_PROTECTED;
                    break;
                case 50308:
                    r = WriteResult.MEDIA_FULL;
                    break;
                case 50314:
                    r = WriteResult.OVER_WRITE;
                    break;
            }
        }
        return r;
    }

    /**
     * Holds one HTTP status and body; Lombok generates the accessors, equals, hashCode and
     * toString, and the defaults 0 and null mean that no response was read.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class CgiResult {
        private int responseCode;
        private String content;
    }
}
