/*
 * Implements MediaStorage over FTP through the shared FtpManager, which the constructor
 * initialises with host and credentials. Each operation starts an FTP task, blocks the calling
 * thread on awaitResult, and maps the result code or value to the interface's return type;
 * exceptions are logged at debug level and turned into a default (OTHER, null, empty string or
 * empty list). Every task gets the same do-nothing listener because results are read from
 * awaitResult instead of callbacks. filterNames, getMediaName and getMediaId each pause 2.5
 * seconds before returning, whether or not the transfer worked.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.net.Uri;

import app.device.callback.MediaStorage;
import app.connector.model.NrtDocument;
import app.util.AppConstants;
import app.util.XmlDocumentParser;
import app.ftp.client.FtpManager;
import app.ftp.task.FtpTask;

import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FtpStorage implements MediaStorage {
    private static final Logger logger = LoggerFactory.getLogger(FtpStorage.class);

    private final FtpManager client;
    /**
     * Default upload folder for writeFile and the folder that getFileList lists and builds URLs
     * from.
     */
    private final String remotePath = File.separator + AppConstants.PLANNING_DIR;

    /**
     * Read from the server root by both getMediaName and getMediaId.
     */
    private static final String sysproPath = File.separator + "SYSPRO.XML";

    /**
     * All callbacks are empty: progress, failure and cancellation are not observed, and outcomes
     * come only from awaitResult.
     */
    private final FtpManager.TaskListener noopCallback = new FtpManager.TaskListener() {
        @Override
        public void onUploaded(String remotePath) {

        }

        @Override
        public void onDownloaded(String localPath) {

        }

        @Override
        public void onFilesListed(FTPFile[] files) {

        }

        @Override
        public void onListResult(List<String> list) {

        }

        @Override
        public void onFailure(String message) {

        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * client holds the instance getInstance returns after init; getMediaPath and close go through
     * the static FtpManager instead of this field.
     */
    public FtpStorage(String host, int port, String user, String password) {
        FtpManager.init(host, port, user, password);
        client = FtpManager.getInstance();
    }

    @Override
    public WriteResult writeFile(String filePath, byte[] data) {
        // Uploads into remotePath with mkdir set to true.
        return writeFileWithMeta(filePath, data, remotePath, true);
    }

    @Override
    public WriteResult overwriteFile(String filePath, byte[] data, String destDir, boolean mkdir) {
        return writeFileWithMeta(filePath, data, destDir, mkdir);
    }

    @Override
    public WriteResult writeFileWithMeta(String fileName, byte[] data, String destDir, boolean mkdir) {
        // A null name, data or folder returns OTHER without contacting the server.
        if (fileName == null || data == null || destDir == null) return WriteResult.OTHER;
        WriteResult result = WriteResult.OTHER;
        try {
            // destDir and fileName are joined with no separator added, so one of them must supply
            // it; only an OK result code yields OK, any other code or an exception yields OTHER.
            boolean success = client.uploadFile(destDir + fileName, data, noopCallback).awaitResult()
                    .getCode().equals(FtpTask.ResultCode.OK);
            result = success?WriteResult.OK:WriteResult.OTHER;
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> filterNames(List<String> mediaFiles) {
        List<String> result = null;
        try {
            List<String> mediaPaths = new ArrayList<>();
            for (String mediaFile: mediaFiles){
                String mediaFilePath = Uri.parse(mediaFile).getPath();
                mediaPaths.add(mediaFilePath);
            }
            result = (List<String>) client.downloadFiles(mediaPaths, null, noopCallback).awaitResult().getValue();
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        try {
            // Runs even after a failure; if interrupted, the interrupt flag is restored so the
            // caller can still see it.
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
            logger.debug(e.getMessage(), e);
            Thread.currentThread().interrupt();
        }
        return result;
    }

    @Override
    public String getMediaName() {
        // Downloads SYSPRO.XML, then walks each RelatedTo under each Reference and keeps the last
        // path segment of the uri whose type is CurrentPlanningMetadata. For uri "a/b/c.xml" the
        // result is "c.xml"; for "a/b/" split drops the trailing empty string, giving "b". When
        // several elements match, the last one wins; when none match, null is returned.
        String result = null;
        try {
            String xmlContent = (String) client.downloadFile(sysproPath, null, noopCallback).awaitResult().getValue();
            NrtDocument doc = XmlDocumentParser.parseString(xmlContent);
            NrtDocument.XmlElement rootElement = doc.getRootElement();

            List<NrtDocument.XmlElement> relations = rootElement.getChildrenByName("Reference");
            for (NrtDocument.XmlElement relation: relations) {
                List<NrtDocument.XmlElement> elements = relation.getChildrenByName("RelatedTo");
                for (NrtDocument.XmlElement element: elements) {
                    String type = element.getAttributeValue("type");
                    String uri = element.getAttributeValue("uri");
                    if (type != null && uri != null && type.equals("CurrentPlanningMetadata")) {
                        String[] tokens = uri.split("/");
                        result = tokens[tokens.length - 1];
                    }
                }
            }
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        try {
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
            logger.debug(e.getMessage(), e);
            Thread.currentThread().interrupt();
        }
        return result;
    }

    @Override
    public String getMediaId() {
        String result = "";
        try {
            // The downloaded content is not inspected. "extdisc" is returned whenever awaitResult
            // gives an OK result code, and "" otherwise.
            if (client.downloadFile(sysproPath, null, noopCallback).awaitResult()
                    .getCode().equals(FtpTask.ResultCode.OK)) {
                result = "extdisc";
            }
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        try {
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
            logger.debug(e.getMessage(), e);
            Thread.currentThread().interrupt();
        }
        return result;
    }

    @Override
    public String getMediaPath() {
        // Built from the host currently held by the shared manager, with MEDIA_PRO_FILE appended
        // directly after it.
        return "ftp://" + FtpManager.getInstance().getHost() + AppConstants.MEDIA_PRO_FILE ;
    }

    @Override
    public void close() {
        // Stops the static FtpManager rather than calling anything on client.
        FtpManager.stop();
    }

    @Override
    public List<String> getFileList(String mediaPath) {
        List<String> result = new ArrayList<>();
        try {
            FTPFile[] fileList = (FTPFile[]) client.listFiles(remotePath, noopCallback).awaitResult().getValue();
            for (FTPFile file: fileList) {
                result.add("ftp://" + FtpManager.getInstance().getHost() + remotePath + file.getName());
            }
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    @Override
    public String getSetting(String filePath) {
        // Downloads the file at the URI's path and returns its content as a String, or null on any
        // failure.
        String result = null;
        try {
            Uri uri = Uri.parse(filePath);
            String path = uri.getPath();
            result = (String) client.downloadFile(path, null, noopCallback).awaitResult().getValue();
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return result;
    }
}
