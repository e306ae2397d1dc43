/*
 * Wraps one absolute directory path and performs file work relative to it: reading and writing
 * bytes, strings and streams, listing, recursive deletion, copying, move-by-copy and zipping. init
 * must be called with a Context before anything else, because it sets the four static roots. Until
 * then the getters return null and resolveExternalStorage throws NullPointerException. Every
 * instance creates its own directory on construction, and every relative path passed to an
 * instance method goes through resolve. A move copies each file, checks the copy's size, and
 * deletes the source only when the sizes match.
 */
package app.storage.file;

import android.content.Context;
import android.os.Environment;

import app.util.StreamUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * ディレクトリへの I/O 操作を抽象化するクラス
 *
 * <p>パスは相対パスで指定できる。
 * 内部的にアプリケーションの保存領域のうち、どのルートなのかを示す文字列を path に含む。</p>
 *
 */
public final class AppDirectory
{
    private static final Logger logger = LoggerFactory.getLogger(AppDirectory.class);

    /**
     * Absolute directory path; each relative path given to an instance method is appended to it
     * after File.separator.
     */
    private final String path;

    /**
     * Roots are assigned only by init; each stays null until then, and externalFilesDir also stays
     * null when the platform reports no external files directory.
     */
    private static AppDirectory externalStorageDir = null;
    private static AppDirectory externalFilesDir   = null;
    private static AppDirectory cacheDir           = null;
    private static AppDirectory filesDir           = null;

    /**
     * 外部ストレージのルートパスを取得します。
     *
     * @return AppDirectory
     */
    public static AppDirectory getExternalStorageRoot()
    {
        return externalStorageDir;
    }

    /**
     * 外部ストレージ上のアプリディレクトリのプレフィクスを含むルートパスを取得します。
     *
     * @return AppDirectory
     */
    public static AppDirectory getExternalFilesRoot()
    {
        return externalFilesDir;
    }

    /**
     * キャッシュディレクトリを取得します。
     *
     * @return AppDirectory
     */
    public static AppDirectory getCacheRoot()
    {
        return cacheDir;
    }

    /**
     * 内部ストレージ上のアプリディレクトリのプレフィクスを含むルートパスを取得します。
     *
     * @return AppDirectory
     */
    public static AppDirectory getFilesRoot()
    {
        return filesDir;
    }

    /**
     * Constructing an instance creates the directory on disk, so even resolving a directory
     * through resolveExternalStorage or resolveExternalFiles has the side effect of mkdirs.
     */
    private AppDirectory(String path)
    {
        this.path = path;
        ensureDirectory();
    }

    /**
     * 指定のパスに対応する AppDirectory を返す
     *
     * @param path 外部ストレージSDカード上の相対パス
     * @return AppDirectory
     */
    public static AppDirectory resolveExternalStorage(String path)
    {
        // Unlike resolveExternalFiles, there is no null check on the root, so calling this before
        // init throws NullPointerException.
        return new AppDirectory(getExternalStorageRoot().path + File.separator + path);
    }

    /**
     * 指定のパスに対応する AppDirectory を返す
     *
     * @param path 外部ストレージ上のアプリディレクトリ内の相対パス
     * @return AppDirectory
     */
    public static AppDirectory resolveExternalFiles(String path)
    {
        AppDirectory root = getExternalFilesRoot();
        // Returns null instead of throwing when init found no external files directory, so callers
        // must check the result.
        if (root == null) return null;
        return new AppDirectory(root.path + File.separator + path);
    }

    /**
     * Must run before any getter or resolve call; calling it again replaces the roots with new
     * instances.
     */
    public static void init(Context context)
    {
        filesDir = new AppDirectory(context.getFilesDir().getAbsolutePath());
        cacheDir = new AppDirectory(context.getCacheDir().getAbsolutePath());
        // getExternalFilesDir(null) can return null when shared storage is unavailable; then only
        // a warning is logged and the external files root keeps its earlier value.
        File externalDir = context.getExternalFilesDir(null);
        if(externalDir != null) {
            externalFilesDir = new AppDirectory(externalDir.getAbsolutePath());
        } else {
            logger.warn("getExternalFilesDir is null");
        }
        externalStorageDir = new AppDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * 指定されたパスのディレクトリがなければ作成する
     */
    public void ensureDirectory()
    {
        File file = new File(path);
        // mkdirs returns false both when the directory already exists and when creation fails, so
        // the two cases are not told apart and nothing is thrown.
        if (!file.mkdirs())
        {
            logger.debug("failure or directory existed");
        }
    }

    /**
     * 指定されたパスのディレクトリがなければ作成する
     *
     * @param path このディレクトリ以下の相対パス
     * @return 成功した、あるいはディレクトリが存在する場合は true
     */
    public boolean ensureSubdirectory(String path)
    {
        File file = resolve(path);
        // exists is checked first because mkdirs returns false for a directory that is already
        // there, which would otherwise read as failure.
        return file.exists() || file.mkdirs();
    }

    /**
     * 指定の相対パスに対応する File オブジェクトを返す
     *
     * @param path パス。path コンポーネントを含むことができる
     * @return File
     */
    public File resolve(String path)
    {
        // Plain string concatenation with no normalization beyond java.io.File's own: root
        // "/data/files" and "a/b.txt" give "/data/files/a/b.txt", and an empty path resolves to
        // the directory itself because File drops a trailing separator.
        return new File(this.path + File.separator + path);
    }

    /**
     * 指定の相対パスに書き込むためのストリームを返す
     *
     * @param path パス
     * @return 出力ストリーム
     * @throws StorageException
     * @throws FileNotFoundException
     */
    public OutputStream openOutputStream(String path) throws StorageException, FileNotFoundException {
        File file = resolve(path);
        // Missing parent directories are created so callers can write to nested relative paths;
        // FileOutputStream then truncates any existing file.
        if(!file.getParentFile().exists()) {
            if(!file.getParentFile().mkdirs()) {
                throw new StorageException("error mkdir for OutputStream.");
            }
        }
        return new FileOutputStream(file);
    }

    /**
     * Decodes as UTF-8; since readBytes returns an empty array on any read failure, a missing file
     * yields an empty string rather than an exception.
     */
    public String readString(String path)
    {
        return new String(readBytes(path), StandardCharsets.UTF_8);
    }

    /**
     * 指定フォルダ直下のファイルリストを返す.
     */
    public File[] listFiles(String path)
    {
        try {
            File file = resolve(path);
            File[] lst;
            // A non-directory, including a missing path, gives an empty array; File.listFiles can
            // still return null on an I/O error, which falls through to the empty array, so
            // callers never receive null.
            if(file.isDirectory())
            {
                lst = file.listFiles();
            } else
            {
                lst = new File[0];
            }

            if(lst != null) {
                return lst;
            }
        } catch (Exception e){
            logger.info(e.getMessage(), e);
        }
        
        return new File[0];
    }
    
    /**
     * 指定の相対パスのファイルをバイト配列に読み込む
     *
     * @param path パス
     * @return バイト配列
     */
    public byte[] readBytes(String path)
    {
        byte[] data = null;
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        try
        {
            is = new FileInputStream(resolve(path));
            baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((read = is.read(buffer)) > 0)
            {
                baos.write(buffer, 0, read);
            }
            baos.flush();

            data = baos.toByteArray();
        } catch (IOException e)
        {
            logger.info(e.getMessage(), e);
            // Failures come back as an empty array, so callers cannot tell an empty file from a
            // missing or unreadable one.
            data = new byte[0];
        } catch (OutOfMemoryError e)
        {
            // Catching OutOfMemoryError turns a file too large to buffer into the same empty
            // result as an I/O failure.
            logger.debug(e.getMessage(), e);
            data = new byte[0];
        } finally
        {
            StreamUtils.close(is);
            StreamUtils.close(baos);
        }

        return data;
    }

    public File getDirectory()
    {
        return new File(path);
    }

    /**
     * 指定のパスのファイルを再帰的に削除する。
     * 
     * @param path パス
     * @return true : 成功, false : 失敗
     */
    public boolean deleteFile(String path)
    {
        File file = resolve(path);
        return deleteRecursively(file);
    }

    /**
     * ファイルまたはフォルダを再帰的に削除する。
     * 
     * @param file ディレクトリまたはファイル
     * @return true : 成功, false : 失敗
     */
    public static boolean deleteRecursively(File file)
    {
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory; result is ANDed, so one failure makes the call return false while the
        // remaining entries are still attempted.
        boolean result = true;
        // A path that does not exist counts as failure, so deleting something already gone returns
        // false.
        if (!file.exists())
        {
            logger.warn("delete failed. file not found!");
            return false;
        }
        
        if (file.isDirectory())
        {
            File[] list = file.listFiles();
            if (list != null)
            {
                for (File f : list)
                {
                    result &= deleteRecursively(f);
                }
            }
        }
        
        // For a directory this succeeds only if every child was removed first.
        if (!file.delete())
        {
            logger.error("failed to delete file or folder." + file.getAbsolutePath());
            result = false;
        }
        
        return result;
    }

    /**
     * 指定のパスに文字列を書き込む
     *
     * @param path パス
     * @param text 書き込む文字列
     */
    public void writeString(String path, String text) throws IOException {
        // openOutputStream is called outside the try, so if it throws there is no stream to close.
        OutputStream os = openOutputStream(path);
        try {
            os.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            StreamUtils.close(os);
        }
    }

    /**
     * 指定のパスにストリームを書き込む
     *
     * @param path パス
     * @param is 書き込む内容の入力ストリーム
     */
    public void writeStream(String path, InputStream is) throws IOException {
        OutputStream os = null;
        try {
            os = openOutputStream(path);
            byte[] buffer = new byte[1024];
            int read;
            // Copies until end of stream; the input stream is not closed here and stays the
            // caller's to close.
            while((read = is.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        } catch(IOException e) {
            // Logged and then rethrown, so the caller still sees the failure.
            logger.info(e.getMessage(), e);
            throw e;
        } finally {
            StreamUtils.close(os);
        }
    }

    /**
     * 指定のファイルまたはディレクトリを移動する。
     * 
     * @param path 移動先パス
     * @param targetFile 対象ファイル
     * @return true : 成功, false : 失敗
     * @throws StorageException 
     */
    public boolean moveInto(String path, File targetFile) throws StorageException
    {
        // For a directory only its children are moved and the emptied source directory itself
        // stays in place: moving /x containing a.txt into "dst" yields dst/a.txt, not dst/x/a.txt.
        File dstDir = resolve(path);
        boolean result = true;
        if (targetFile.isDirectory())
        {
            File[] list = targetFile.listFiles();
            if (list != null)
            {
                for (File f : list)
                {
                    result &= moveFileByCopy(dstDir, f);
                }
            }
        } else if (targetFile.isFile())
        {
            result &= moveFileByCopy(dstDir, targetFile);
        }
        // A target that is neither file nor directory, such as a missing path, leaves result true,
        // so the call reports success.
        return result;
    }

    /**
     * 指定のファイルまたはディレクトリをコピーする。
     * 
     * @param path コピー先パス
     * @param targetFile 対象ファイル
     * @throws StorageException 
     */
    public void copyInto(String path, File targetFile) throws StorageException
    {
        // As in moveInto, a directory's contents are copied, not the directory itself; one 1 KB
        // buffer is reused for the whole recursive copy.
        File dstDir = resolve(path);
        byte[] buffer = new byte[1024];
        if (targetFile.isDirectory())
        {
            File[] list = targetFile.listFiles();
            if (list != null)
            {
                for (File f : list)
                {
                    copyFileRecursive(dstDir, f, buffer);
                }
            }
        } else if (targetFile.isFile())
        {
            copyFileRecursive(dstDir, targetFile, buffer);
        }
    }

    /**
     * 指定のファイルまたはフォルダを再帰的にコピーする。
     * 
     * @param copyDstDir コピー先フォルダ
     * @param targetFile コピーするファイルまたはフォルダ
     * @param buffer バッファ
     * @throws StorageException 
     */
    public static void copyFileRecursive(File copyDstDir, File targetFile, byte[] buffer) throws StorageException
    {
        // The destination is created at each recursion level, so nested directories appear as the
        // walk descends.
        if (!copyDstDir.exists())
        {
            if(!copyDstDir.mkdirs()) {
                throw new StorageException("error mkdir for copyFile.");
            }
        }

        if (targetFile.isDirectory())
        {
            File dstDir = new File(copyDstDir.getAbsolutePath() + File.separator + targetFile.getName());
            File[] list = targetFile.listFiles();
            if (list != null)
            {
                for (File f : list)
                {
                    copyFileRecursive(dstDir, f, buffer);
                }
            }
        } else if(targetFile.isFile())
        {
            int read;
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            boolean result = true;
            try
            {
                fileInputStream = new FileInputStream(targetFile);
                // An existing file with the same name in the destination is overwritten.
                fileOutputStream = new FileOutputStream(new File(copyDstDir.getAbsolutePath() + File.separator + targetFile.getName()));
                while ((read = fileInputStream.read(buffer)) > 0)
                {
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (Exception e)
            {
                logger.debug(e.getMessage(), e);
                result = false;
            } finally
            {
                StreamUtils.close(fileInputStream);
                StreamUtils.close(fileOutputStream);
            }

            // After a failed copy the partly written destination file is deleted, so no truncated
            // copy is left; errors while deleting are only logged.
            if (!result)
            {
                try
                {
                    File copyDstFile = new File(copyDstDir.getAbsolutePath() + File.separator + targetFile.getName());
                    if (copyDstFile.exists())
                    {
                        copyDstFile.delete();
                    }

                } catch (Exception e)
                {
                    logger.debug(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * ファイルまたはディレクトリを移動する。
     * 
     * @param dstDir 移動先ディレクトリ
     * @param targetFile ファイルまたはディレクトリ
     * @return true : 成功, false : 失敗
     */
    private static boolean moveFileByCopy(File dstDir, File targetFile) throws StorageException
    {
        if (!dstDir.exists())
        {
            if (!dstDir.mkdirs()) {
                throw new StorageException("error mkdir for moveFileByCopy.");
            }
        }

        boolean result = true;
        if (targetFile.isDirectory())
        {
            File newDstDir = new File(dstDir.getAbsolutePath() + File.separator + targetFile.getName());
            File[] list = targetFile.listFiles();
            // Unlike the copy path, an unreadable directory listing aborts the move with an
            // exception.
            if (list == null) {
                throw new StorageException("error listFiles for moveFileByCopy.");
            }
            for (File f : list)
            {
                result &= moveFileByCopy(newDstDir, f);
            }
            // The source directory is removed after its children; delete fails if any child
            // remained, which makes result false.
            result &= targetFile.delete();
        } else if (targetFile.isFile())
        {
            // Uses a 1 MB buffer per file; copyFileRecursive does not report stream errors to its
            // caller, so success is judged afterwards by comparing sizes.
            copyFileRecursive(dstDir, targetFile, new byte[1024 * 1024]);

            result = false;
            try
            {
                File copyDstFile = new File(dstDir.getAbsolutePath() + File.separator + targetFile.getName());
                // Example: a 5000-byte source whose copy is also 5000 bytes passes; a copy that
                // stopped at 4096 bytes fails and the source is kept.
                if (copyDstFile.exists() && copyDstFile.length() == targetFile.length()) // ファイルサイズも確認
                {
                    result = true;
                }
            } catch (Exception e)
            {
                logger.debug(e.getMessage(), e);
            }

            // The source is deleted only after a verified copy, so a failed move leaves the
            // original intact.
            if (result)
            {
                result &= targetFile.delete();
            }
        }

        return result;
    }

    /**
     * ディレクトリ配下を zip ファイルに圧縮する
     * @param dstDir ZIP 生成先
     * @param name ZIP ファイル名 (拡張子 .zip は不要)
     * @param srcDir zip 化の元となるディレクトリ
     * @return zip のフルパス文字列
     * @throws IOException
     */
    public String createZip(String name, String dstDir, File srcDir) throws IOException
    {
        // dstDir is relative to this directory and ".zip" is appended to name: name "log" with
        // dstDir "out" gives <this path>/out/log.zip.
        if (!ensureSubdirectory(dstDir)) {
            throw new StorageException("error mkdir for createZip.");
        }
        final File dst = resolve(dstDir);
        ZipParameters zp = new ZipParameters();
        zp.setCompressionMethod(CompressionMethod.DEFLATE);
        zp.setCompressionLevel(CompressionLevel.NORMAL);
        // Entry names are taken relative to the default folder path set next, so files under
        // srcDir are stored without srcDir's own name as a prefix.
        zp.setIncludeRootFolder(false);
        // ディレクトリならそれ自身、ファイルなら親ディレクトリを基準パスにする
        zp.setDefaultFolderPath(srcDir.isDirectory() ? srcDir.getAbsolutePath() : srcDir.getParentFile().getAbsolutePath());
        final String file = dst.getAbsoluteFile()+ File.separator + name + ".zip";
        try (ZipFile zip = new ZipFile(file)) {
            ArrayList<File> files = new ArrayList<>();
            // Only regular files are collected, so empty directories get no entry in the archive.
            collectFiles(files, srcDir);
            zip.addFiles(files, zp);
        }

        return file;
    }

    /**
     * Depth-first walk that appends every regular file under target to res and returns that same
     * list; directories themselves are never added.
     */
    private ArrayList<File> collectFiles(ArrayList<File> res, File target) {
        if (target.isDirectory()) {
            // ディレクトリの場合、子要素を辿る
            File[] list = target.listFiles();
            if (list != null)
            {
                for (File f : list)
                {
                    collectFiles(res, f);
                }
            }
        } else if (target.isFile()) {
            // ファイルの場合、結果に含める
            res.add(target);
        }
        return res;
    }

    /**
     * AppDirectory 関連の基本的な例外クラス
     */
    public static class StorageException extends IOException
    {
        /**
         * Extends IOException, so callers that already handle IOException also catch it.
         */
        public StorageException(String message)
        {
            super(message);
        }
    }
}
