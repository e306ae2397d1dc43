/*
 * Builds an Authorization request header for a URL by sending an unauthenticated probe and reading
 * the server's 401 challenge. fetchAuthHeaders makes the probe and dispatches on the
 * WWW-Authenticate scheme to basicAuthHeaders or to digestAuthHeaders, which hashes through
 * computeDigestResponse. executeAsync runs the same probe on an AsyncTask and hands the map to a
 * callback. Every path returns a map that is either empty or holds one "Authorization" entry.
 */
package app.util;

import android.os.AsyncTask;
import android.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 認証を処理する クライアントクラス。 Basic と Digest 認証ができる。
 *
 */
public class HttpAuthClient {

    private static final Logger logger = LoggerFactory.getLogger(HttpAuthClient.class);

    /** ユーザ名。 */
    private final String username;

    /** パスワード。 */
    private final String password;

    /** URL。 */
    private final String url;

    /** リクエストメソッド名（デフォルト GET）。 */
    private final String method;

    /** ナンス カウント。 */
    private static int nonceCount = 1;

    /**
     * A null method falls back to "GET". The method only enters the Digest hash, since the probe
     * connection never has its request method set.
     */
    public HttpAuthClient(String url, String method, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.method = method != null ? method : "GET";
    }

    /**
     * HttpAuth ヘッダを非同期で取得します。
     */
    public void executeAsync(final ResultCallback callback, int timeoutConnect, int timeoutRead) {
        new AsyncTask<Object, Void, Map<String, String>>() {
            private ResultCallback callback;

            @Override
            protected Map<String, String> doInBackground(Object... params) {
                // The callback and timeouts arrive through execute's varargs, so these casts
                // depend on the argument order in the execute call below.
                callback = (ResultCallback) params[0];
                Integer timeoutConnect = (Integer) params[1];
                Integer timeoutRead = (Integer) params[2];
                Map<String, String> mHeaders = new HashMap<>();
                try {
                    mHeaders = fetchAuthHeaders(timeoutConnect, timeoutRead);
                } catch (IOException e) {
                    logger.debug(e.getMessage(), e);
                } finally {
                    if (mHeaders == null) {
                        mHeaders = new HashMap<>();
                    }
                }
                return mHeaders;
            }

            @Override
            protected void onPostExecute(Map<String, String> mHeaders) {
                try {
                    // onPostExecute runs on the main thread, and any exception thrown by the
                    // callback is logged and swallowed here.
                    callback.onResult(mHeaders);
                } catch (Exception e) {
                    logger.debug(e.getMessage(), e);
                }
            }

        }.execute(callback, timeoutConnect, timeoutRead);
    }

    public Map<String, String> fetchAuthHeaders(int timeoutConnect, int timeoutRead)
            throws IOException {
        URL mUrl = new URL(url);
        String path = mUrl.getPath();
        if (mUrl.getQuery() != null && !mUrl.getQuery().isEmpty()) {
            // クエリ文字列があったら加える。
            path += "?" + mUrl.getQuery();
        }
        HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();

        if (timeoutConnect > 0) {
            connection.setConnectTimeout(timeoutConnect);
        }
        if (timeoutRead > 0) {
            connection.setReadTimeout(timeoutRead);
        }

        int code = 0;
        try {
            // A connection or read failure is logged and leaves code at 0, which falls into the
            // non-401 branch and yields an empty map.
            code = connection.getResponseCode();
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }

        Map<String, String> mHeaders;
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            String wwwAuthStr = connection.getHeaderField("WWW-Authenticate");
            if (wwwAuthStr == null) {
                wwwAuthStr = "";
            }

            // The scheme is read from the start of the header, ignoring leading whitespace. A
            // missing header was turned into "" above, so it ends in the unexpected-type branch.
            if (wwwAuthStr.matches("^\\s*Basic.*")) {
                mHeaders = basicAuthHeaders();
            } else if (wwwAuthStr.matches("^\\s*Digest.*")) {
                mHeaders = digestAuthHeaders(wwwAuthStr, path);
            } else {
                mHeaders = new HashMap<>();
                logger.error("Authorization type is unexpected.");
            }
        } else { // 401以外はHTTPステータスをチェックしない
            // Any status other than 401, including a successful one, returns an empty map, so the
            // caller adds no Authorization header.
            mHeaders = new HashMap<>();
        }

        connection.disconnect();
        return mHeaders;
    }

    public Map<String, String> basicAuthHeaders() {
        Map<String, String> mheaders = new HashMap<>();
        String basicAuth = username + ":" + password;
        // NO_WRAP keeps the Base64 text on one line, as a header value needs. For example, user
        // "a" and password "b" give "Basic YTpi".
        basicAuth =
                "Basic " + Base64.encodeToString(basicAuth.getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP);
        mheaders.put("Authorization", basicAuth);
        return mheaders;
    }

    /**
     * DigestAuth 認証の struct ヘッダを生成します。
     *
     * @param wwwAuthStr レスポンスヘッダ に含まれる WWW-Authenticate の値
     * @return Digest 認証 のリクエストヘッダ の値を含む Map
     */
    public Map<String, String> digestAuthHeaders(String wwwAuthStr, String path) {
        Map<String, String> mHeaders = new HashMap<>();

        try {
            // Each comma-separated piece is matched by parameter name and stripped of its prefix
            // and quotes, so the first piece, Digest realm="r", yields r. The algorithm stays
            // "MD5" when the challenge omits it.
            String[] equations = wwwAuthStr.split(",");

            String realm = "";
            String nonce = "";
            String algo = "MD5";
            String qop = "";
            String opaque = "";

            for (String eq : equations) {
                if (eq.matches("^.*realm=.*")) {
                    realm = eq.replaceFirst("^.*realm=\"", "").replaceAll("\"", "");
                } else if (eq.matches("^.*nonce=.*")) {
                    nonce = eq.replaceFirst("^.*nonce=\"", "").replaceAll("\"", "");
                } else if (eq.matches("^.*algorithm=.*")) {
                    algo = eq.replaceFirst("^.*algorithm=", "").replaceAll("\"", "");
                } else if (eq.matches("^.*qop=.*")) {
                    qop = eq.replaceFirst("^.*qop=\"", "").replaceAll("\"", "");
                } else if (eq.matches("^.*opaque=.*")) {
                    opaque = eq.replaceFirst("^.*opaque=\"", "").replaceAll("\"", "");
                }
            }

            String rsp = " Digest";
            rsp += " username=\"" + username + "\",";
            rsp += " realm=\"" + realm + "\",";
            rsp += " nonce=\"" + nonce + "\",";
            rsp += " uri=\"" + path + "\",";
            rsp += " algorithm=" + algo + ",";
            rsp += " qop=" + qop + ",";
            if (!opaque.isEmpty()) {
                rsp += " opaque=\"" + opaque + "\",";
            }

            String nc = Integer.toHexString(nonceCount);
            // nc is the nonce count written as eight hex digits. For example, 1 gives "00000001"
            // and 255 gives "000000ff".
            while (nc.length() < 8) { // nc は 、常にHEX形式で8バイトなので長さが足りなければ0で詰める。
                logger.debug("nc -> " + nc);
                nc = "0" + nc;
            }

            rsp += " nc=" + nc + ",";
            // The static counter is shared by all instances. It advances once per Digest header
            // built and restarts at 1 after Integer.MAX_VALUE.
            nonceCount = nonceCount < Integer.MAX_VALUE ? ++nonceCount : 1;

            // The same 16-character client nonce must go into both the header and the response
            // hash.
            String cnonce = StringUtils.randomString(16);
            rsp += " cnonce=\"" + cnonce + "\",";
            // ハッシュ値を算出 [ Digest ]
            rsp += " response=\""
                    + computeDigestResponse(algo, realm, path, nonce, nc, cnonce, qop)
                    + "\",";

            mHeaders.put("Authorization", rsp);

        } catch (Exception e) {
            // On any parsing or building failure the map is cleared, so callers get either a
            // complete header or none.
            mHeaders.clear();
            logger.debug("Digest Auth Error:" + wwwAuthStr);
            logger.debug(e.getMessage(), e);
        }

        return mHeaders;
    }

    /**
     * Computes hex(H(HA1:nonce:nc:cnonce:qop:HA2)), where HA1 = hex(H(username:realm:password))
     * and HA2 = hex(H(method:uri)), with all text encoded as UTF-8. If MessageDigest does not know
     * the algorithm name, the result is an empty string.
     */
    private String computeDigestResponse(String algo, String realm, String uri, String nonce,
                                         String nc, String cnonce, String qop) {
        // ハッシュ値を算出 [ Digest ]
        String inessage = "";
        String response = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(algo);
            // 2重ハッシュ
            inessage = username + ":" + realm + ":" + password;
            response = StringUtils.toHexString(digest.digest((inessage.getBytes(StandardCharsets.UTF_8))));
            response += ":" + nonce;
            response += ":" + nc;
            response += ":" + cnonce;
            response += ":" + qop;

            inessage = method + ":" + uri;
            byte[] data = digest.digest((inessage.getBytes(StandardCharsets.UTF_8)));

            response += ":" + StringUtils.toHexString(data);
            data = digest.digest((response.getBytes(StandardCharsets.UTF_8)));
            response = StringUtils.toHexString(data);
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return response;
    }

    public interface ResultCallback {
        void onResult(Map<String, String> headers);
    }
}
