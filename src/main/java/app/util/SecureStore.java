/*
 * Encrypts serializable objects to Base64 text and back with AES/CBC, keeping the AES key itself
 * in a file under the app files root. The private constructor, run once through init, creates the
 * key file globaldata_key301 if it is absent by encrypting a random 32-character string with a
 * cipher keyed from ResourceStrings.getEntry3. encrypt and decrypt use that stored key, which
 * getPrefsKey reads and caches. decryptWithKeystore instead takes its AES key from the file
 * globaldata_key, unwrapped with an RSA private key from the Android key store. Each encrypting
 * method writes the cipher bytes followed by their 16-byte IV, and each AES decrypt path splits
 * the IV off the end.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.storage.file.AppDirectory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureStore {

    private static final Logger log = LoggerFactory.getLogger(SecureStore.class);

    /**
     * Set only by init; every public static method dereferences it, so calling one before init
     * throws NullPointerException.
     */
    private static SecureStore instance;

    /**
     * Text whose UTF-8 bytes key the seed cipher; AES accepts them only if they are 16, 24 or 32
     * bytes long.
     */
    private final String keySeed;
    /**
     * AES key once read from the key file; an empty value means not loaded yet or failed, so
     * getPrefsKey tries the file again on the next call.
     */
    private String cachedKey;

    /**
     * Root directory holding both key files, resolved once in the constructor.
     */
    private final AppDirectory fileStore;


    private SecureStore() {
        keySeed = ResourceStrings.getEntry3();
        fileStore = AppDirectory.getFilesRoot();

        OutputStream outstream = null;
        try {
            // A key is generated only when the file is absent, so later runs reuse the same key
            // and can still decrypt what it encrypted.
            if (!fileStore.resolve("globaldata_key301").exists()) {
                final String genkey = StringUtils.randomString(32);
                outstream = fileStore.openOutputStream("globaldata_key301");
                // The key goes to disk wrapped by the seed cipher; decryptStored reverses this
                // when getPrefsKey first needs it.
                final String keystoreVal = encryptWithSeed(genkey);
                outstream.write(keystoreVal.getBytes(StandardCharsets.UTF_8));
                outstream.close();
            }
        } catch (IOException ex1) {
            // Failures are only logged and the object is still built; getPrefsKey then yields an
            // empty key while the file is missing or unreadable.
            log.info(ex1.getMessage(), ex1);
        } catch (Exception ex) {
            log.info(ex.getMessage(), ex);
        } finally {
            // Closes the stream if a write or encryption step threw before the close inside the
            // try.
            StreamUtils.closeQuietly(outstream);
        }
    }

    // スレッドセーフにインスタンス化
    public synchronized static void init(final Context context) {
        // Only the first call constructs; later calls return without touching the key file.
        if (instance == null) {
            instance = new SecureStore();
        }
    }

    /**
     * Decrypts text made with the key from globaldata_key rather than the stored prefs key; see
     * decryptWithKeystoreKey.
     */
    public static Serializable decryptWithKeystore(final String str) throws IOException, ClassNotFoundException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return instance.decryptWithKeystoreKey(str);
    }

    /**
     * Serializes obj, encrypts it under keySeed with a fresh random IV and returns Base64 of
     * cipher bytes then IV. For a 32-character key of one-byte characters: 39 serialized bytes (4
     * header, 1 tag, 2 length, 32 characters) pad to 48, plus 16 IV bytes gives 64, which is 88
     * Base64 characters.
     */
    private String encryptWithSeed(final Serializable obj)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        ByteArrayOutputStream outstream = null;
        ObjectOutputStream objOutstream = null;

        try {

            outstream = new ByteArrayOutputStream();

            objOutstream = new ObjectOutputStream(outstream);
            objOutstream.writeObject(obj);
            // Closing flushes the object stream into outstream before its bytes are taken.
            objOutstream.close();

            final Cipher cipher = createSeedCipher(Cipher.ENCRYPT_MODE, null);
            final byte[] srcBytes = outstream.toByteArray();
            // The same variable is reused for the output buffer, so the finally block closes
            // whichever stream is current.
            outstream = new ByteArrayOutputStream();

            // 暗号文の後ろにIVを付ける
            outstream.write(cipher.doFinal(srcBytes));
            // The IV goes after the cipher bytes; the decrypt methods take the last 16 decoded
            // bytes as the IV, so this order must match theirs.
            outstream.write(cipher.getIV());
            outstream.close();

            // Base64.DEFAULT inserts line breaks, and decoding with DEFAULT accepts them.
            final String encryptedData = Base64.encodeToString(outstream.toByteArray(), Base64.DEFAULT);

            log.debug("encrypt data -> " + encryptedData);
            return encryptedData;

        } catch (Exception ex) {
            log.info(ex.getMessage(), ex);
            // Rethrows after logging so the caller sees the original failure.
            throw ex;
        } finally {
            StreamUtils.closeQuietly(outstream, objOutstream);
        }
    }

    /**
     * Loads the AES key for encrypt and decrypt from globaldata_key301 on first use and keeps it
     * in cachedKey.
     */
    private String getPrefsKey() {
        if (TextUtils.isEmpty(cachedKey)) {
            cachedKey = decryptStored("globaldata_key301");
        }
        return cachedKey;
    }

    /**
     * Reads the file named by str, splits off the trailing 16-byte IV, decrypts with the seed
     * cipher and deserializes a String; any failure returns an empty string.
     */
    private String decryptStored(final String str) {
        ObjectInputStream instream = null;

        try {
            final String data = new String(fileStore.readBytes(str), StandardCharsets.UTF_8);
            final ByteArrayInputStream outstream = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));

            // 末尾16バイトがIV
            final byte[] encrypted = new byte[outstream.available() - 16];
            final byte[] ivBytes = new byte[16];

            // A read that returns nothing is only logged; decryption still runs on whatever bytes
            // were filled in.
            if (outstream.read(encrypted) > 0) {
                if (!(outstream.read(ivBytes) > 0)) {
                    log.warn("illegal encrypted data.");
                }
            } else {
                log.warn("illegal encrypted data.");
            }
            outstream.close();

            final Cipher cipher = createSeedCipher(Cipher.DECRYPT_MODE, ivBytes);

            instream = new ObjectInputStream(new ByteArrayInputStream(cipher.doFinal(encrypted)));
            return (String) instream.readObject();

        } catch (Exception ex) {
            log.debug(ex.getMessage(), ex);
        } finally {
            StreamUtils.closeQuietly(instream);
        }

        return "";
    }

    /**
     * Unwraps the AES key in filePath: the file holds Base64 of RSA/ECB/PKCS1Padding cipher bytes,
     * decrypted with the private key under the alias below and read back as a serialized String.
     * Returns an empty string if the key store can't be loaded or any later step fails.
     */
    private String decryptKeystoreValue(final String filePath) {
        ObjectInputStream instream = null;

        KeyStore keystore;
        try {
            keystore = KeyStore.getInstance("AndroidKeyStore");
            // Passing null to load opens the Android key store, which takes no file or password.
            keystore.load(null);

        } catch (Exception ex) {
            log.debug(ex.getMessage(), ex);
            return "";
        }

        try {
            final String data = new String(fileStore.readBytes(filePath), StandardCharsets.UTF_8);
            // getKey returns null for an unknown alias, and cipher.init then fails, which lands in
            // the catch.
            PrivateKey privateKey = (PrivateKey) keystore.getKey("####ALIAS#### CBM", null);
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // CipherInputStream decrypts as ObjectInputStream reads, so the String is deserialized
            // straight from the cipher.
            instream = new ObjectInputStream(new CipherInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)), cipher));
            return (String) instream.readObject();
        } catch (Exception ex) {
            log.debug(ex.getMessage(), ex);
        } finally {
            StreamUtils.closeQuietly(instream);
        }

        return "";
    }

    // ファイル削除
    private void removeFromStorage(final String filePath) {
        try {
            // deleteFileは検査例外を宣言しないため、IOExceptionの捕捉をここで有効にする
            if (false) {
                throw (IOException) null;
            }
            // Deletes the named file under the files root; any failure is only logged.
            fileStore.deleteFile(filePath);

        } catch (IOException ex) {
            log.info(ex.getMessage());
        }
    }

    public static void clearKeystoreKey() {
        // Removes globaldata_key, the file getKeystoreKey reads, so later decryptWithKeystore
        // calls fail until that file exists again.
        instance.removeFromStorage("globaldata_key");
    }

    // 与えられたオブジェクトを暗号化してBase64文字列で返す
    private String encryptWithPrefsKey(final Serializable obj) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        // Same steps as encryptWithSeed but keyed by getPrefsKey, so its output decodes only
        // through decrypt.
        ByteArrayOutputStream outstream = null;
        ObjectOutputStream objOutstream = null;

        try {

            outstream = new ByteArrayOutputStream();

            objOutstream = new ObjectOutputStream(outstream);
            objOutstream.writeObject(obj);
            objOutstream.close();

            // On first use this may read and cache the key file through getPrefsKey.
            final Cipher cipher = createPrefsCipher(Cipher.ENCRYPT_MODE, null);
            final byte[] srcBytes = outstream.toByteArray();
            outstream = new ByteArrayOutputStream();

            outstream.write(cipher.doFinal(srcBytes));
            outstream.write(cipher.getIV());
            outstream.close();

            final String encryptedData = Base64.encodeToString(outstream.toByteArray(), Base64.DEFAULT);

            log.debug("encrypt data -> " + encryptedData);
            return encryptedData;

        } catch (Exception ex) {
            log.info(ex.getMessage(), ex);
            throw ex;
        } finally {
            StreamUtils.closeQuietly(outstream, objOutstream);
        }
    }

    /**
     * Any failure, including a call before init, gives an empty string instead of an exception, so
     * callers must treat an empty result as failure.
     */
    public static String encrypt(final Serializable obj) {
        try {
            return instance.encryptWithPrefsKey(obj);
        } catch (Exception ex) {
            log.info(ex.getMessage(), ex);
        }
        return "";
    }

    // 暗号文字列を復号して返す
    private Serializable decryptWithKeystoreKey(final String str) throws IOException, ClassNotFoundException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        // An input stream despite its name: first over the decoded text, then over the plain
        // bytes.
        ByteArrayInputStream outstream = null;
        ObjectInputStream instream = null;

        try {

            outstream = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));

            // Worked split: 64 decoded bytes give 48 cipher bytes and a 16-byte IV; fewer than 16
            // bytes throw on the negative size, and the error is logged and rethrown.
            final byte[] encrypted = new byte[outstream.available() - 16];
            final byte[] ivBytes = new byte[16];

            if (outstream.read(encrypted) > 0) {
                if (!(outstream.read(ivBytes) > 0)) {
                    log.warn("illegal encrypted data.");
                }
            } else {
                log.warn("illegal encrypted data.");
            }
            outstream.close();

            // The key is read from globaldata_key through the key store again on every call;
            // nothing caches it.
            final Cipher cipher = createKeystoreCipher(Cipher.DECRYPT_MODE, ivBytes);
            outstream = new ByteArrayInputStream(cipher.doFinal(encrypted));

            instream = new ObjectInputStream(outstream);
            // The result is whatever object was serialized; callers cast it to the type they
            // expect.
            Serializable decrypted = (Serializable) instream.readObject();
            log.debug("decrypt data " + str);
            return decrypted;

        } catch (Exception ex) {
            log.info(ex.getMessage(), ex);
            throw ex;
        } finally {
            StreamUtils.closeQuietly(instream, outstream);
        }
    }

    // 暗号文字列を復号して返す
    public static Serializable decrypt(final String str) throws IOException, ClassNotFoundException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Decrypts text made by encrypt; unlike encrypt, it lets exceptions through, including
        // NullPointerException before init.
        return instance.decryptWithPrefsKey(str);
    }

    /**
     * Builds an AES/CBC/PKCS5Padding cipher keyed by the stored prefs key. Encrypt mode ignores iv
     * and draws a fresh one; decrypt mode needs the 16 bytes split from the ciphertext. An empty
     * key makes the SecretKeySpec constructor throw IllegalArgumentException.
     */
    private Cipher createPrefsCipher(int option, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        // Cipherを初期化
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(
                option,
                new SecretKeySpec(getPrefsKey().getBytes(StandardCharsets.UTF_8), "AES"), // SecretKey
                new IvParameterSpec(Cipher.ENCRYPT_MODE == option ? createIv() : iv) // Parameter Spec
        );
        return cipher;
    }

    private byte[] createIv() {
        // AES/CBC needs exactly 16 IV bytes, so this length holds only while randomString yields
        // characters of one byte each in UTF-8.
        return StringUtils.randomString(16).getBytes(StandardCharsets.UTF_8);
    }

    private String getKeystoreKey() {
        // Reads globaldata_key through the key store each time a keystore cipher is built.
        return decryptKeystoreValue("globaldata_key");
    }

    // 暗号文字列を復号して返す
    private Serializable decryptWithPrefsKey(final String str) throws IOException, ClassNotFoundException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        ByteArrayInputStream outstream = null;
        ObjectInputStream instream = null;

        try {

            outstream = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));

            // Uses the same trailing-IV layout that encryptWithPrefsKey writes.
            final byte[] encrypted = new byte[outstream.available() - 16];
            final byte[] ivBytes = new byte[16];

            if (outstream.read(encrypted) > 0) {
                if (!(outstream.read(ivBytes) > 0)) {
                    log.warn("illegal encrypted data.");
                }
            } else {
                log.warn("illegal encrypted data.");
            }
            outstream.close();

            final Cipher cipher = createPrefsCipher(Cipher.DECRYPT_MODE, ivBytes);
            outstream = new ByteArrayInputStream(cipher.doFinal(encrypted));

            instream = new ObjectInputStream(outstream);
            Serializable decrypted = (Serializable) instream.readObject();
            log.debug("decrypt data " + str);
            return decrypted;

        } catch (Exception ex) {
            log.info(ex.getMessage(), ex);
            throw ex;
        } finally {
            StreamUtils.closeQuietly(instream, outstream);
        }
    }

    /**
     * Same cipher setup as createPrefsCipher but keyed by getKeystoreKey, which returns an empty
     * string on failure.
     */
    private Cipher createKeystoreCipher(int option, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        // Cipherを初期化
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(
                option,
                new SecretKeySpec(getKeystoreKey().getBytes(StandardCharsets.UTF_8), "AES"), // SecretKey
                new IvParameterSpec(Cipher.ENCRYPT_MODE == option ? createIv() : iv) // Parameter Spec
        );
        return cipher;
    }

    /**
     * Cipher for the key file only, keyed by the ResourceStrings entry held in keySeed, so the
     * file can be unwrapped without any other stored key.
     */
    private Cipher createSeedCipher(int option, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException {

        final byte[] keyBytes = keySeed.getBytes(StandardCharsets.UTF_8);

        // Cipherを初期化
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(
                option,
                new SecretKeySpec(keyBytes, "AES"), // SecretKey
                new IvParameterSpec(Cipher.ENCRYPT_MODE == option ? createIv() : iv) // Parameter Spec
        );

        return cipher;
    }
}
