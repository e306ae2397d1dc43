package app.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ダイジェストユーティリティです。
 *
 */
public final class DigestUtil {

    /**
     * ダイジェストユーティリティのロガーです。
     */
    private static final Logger logger = LoggerFactory.getLogger(DigestUtil.class);

    /**
     * ユーティリティクラスのため、インスタンス化は禁止します。
     */
    private DigestUtil() {
    }

    /**
     * SHA256ハッシュ値の16進数文字列を返却します。
     *
     * @param target ダイジェスト処理対象の文字列
     * @param hexCase 16進数文字列の変換箇所（大文字 {@link HexCase#UPPER_CASE}または小文字 {@link HexCase#LOWER_CASE}を指定します）
     * @return SHA256ハッシュ値の16進数文字列
     * @see HexCase
     */
    public static String sha256Hex(String target, HexCase hexCase) {
        return digest(target, "SHA-256", hexCase);
    }

    /**
     * ダイジェスト処理を実行します。<br>
     * ダイジェスト処理に例外(NoSuchAlgorismException)が発生した場合は、空文字を返却します。
     *
     * @param target ダイジェスト処理対象の文字列
     * @param algorithm messageDigestが定義している命名規則に
     *        従ったダイジェスト処理名
     * @param hexCase 16進数文字列の変換箇所（大文字{@link HexCase#UPPER_CASE}または小文字 {@link
     *        HexCase#LOWER_CASE} を指定します）
     * @return 16進数文字列に変換替えしたダイジェスト処理後の文字列
     * @see MessageDigest
     * @see HexCase
     */
    private static String digest(String target, String algorithm, HexCase hexCase) {
        // Stays empty if the algorithm is unavailable. Callers then get "" instead of an
        // exception.
        String ret = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);

            messageDigest.update(target.getBytes(StandardCharsets.UTF_8));

            // Any hexCase other than UPPER_CASE, including null, gives lower-case digits.
            String fmtStr = hexCase == HexCase.UPPER_CASE ? "%02X" : "%02x";
            StringBuilder hex = new StringBuilder();

            for (byte b : messageDigest.digest()) {
                // Each byte is formatted as two unsigned hex digits. For example, (byte) -1
                // becomes "FF". SHA-256 yields 32 bytes, so the result is 64 characters.
                hex.append(String.format(fmtStr, b));
            }
            ret = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            logger.warn(e.getMessage(), e);
        }
        return ret;
    }

    /**
     * 16進数文字列の大文字小文字を指定する列挙型です。
     */
    public enum HexCase {
        /**
         * 16進数文字列の大文字を指定します。
         */
        UPPER_CASE,

        /**
         * 16進数文字列の小文字を指定します。
         */
        LOWER_CASE
    }
}
