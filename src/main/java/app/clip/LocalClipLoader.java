/*
 * Reads clips from the "Clip" folder under the app's external files root by pairing each XML
 * metadata file with the MP4 of the same base name, and renames such a pair on disk. loadClips
 * sorts the folder by modification time and keys XML files by name without a trailing "M01.XML" or
 * ".XML", and MP4 files without ".MP4". It then builds a Proxy clip on the "localstorage" drive
 * for each XML key that also has an MP4 and readable metadata. renameClip moves the MP4 first and
 * the XML second, moving the MP4 back when the XML cannot follow.
 */
package app.clip;

import android.content.Context;
import android.util.Pair;

import app.clip.Clip.VideoClipType;
import app.connector.model.NrtDocument;
import app.connector.model.NrtMetadata;
import app.storage.file.AppDirectory;
import app.util.MediaScanner;
import app.util.XmlDocumentParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.draratro.promobile.ctbm.main.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ローカルクリップのローダー
 *
 */
public class LocalClipLoader {

    private static final Logger logger = LoggerFactory.getLogger(LocalClipLoader.class);

    /**
     * Default constructor.
     */
    public LocalClipLoader() {
        super();
    }

    /**
     * ローカルクリップを取得する
     */
    public List<Clip> loadClips(final Context context) {
        // video file list
        List<Clip> localClipList = new ArrayList<>();
        // A missing external root is raised as an IOException and caught at the end, so the method
        // returns an empty list instead of failing.
        try {
            AppDirectory externalFilesRoot = AppDirectory.getExternalFilesRoot();

            if (externalFilesRoot == null) {
                throw new IOException("getExternalStorageController is null");
            }

            List<File> files = Arrays.asList(externalFilesRoot.listFiles("Clip"));

            // Oldest first by lastModified; files with equal times keep their listing order
            // because the sort is stable.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    long diff = f1.lastModified() - f2.lastModified();
                    // The long difference is reduced to its sign, e.g. 5000 becomes 1, since
                    // compare must return an int.
                    return diff < 0 ? -1 : 0L < diff ? 1 : 0;
                }
            });

            // Insertion-ordered maps keep the modification-time order; a later file with the same
            // key replaces the value but keeps the first file's position, so "C01M01.XML" and a
            // newer "C01.XML" both map to "C01" and the newer one is used.
            Map<String, Pair<File, NrtDocument>> nrtMap = new LinkedHashMap<>();
            Map<String, File> mp4Map = new LinkedHashMap<>();
            for (File file : files) {
                if (file.getName().matches(".*[xX][mM][lL]$")) {
                    try {
                        String nrtKey;
                        // The M01 form is checked first so that "A001M01.XML" becomes key "A001"
                        // and pairs with "A001.MP4"; the plain rule would leave "A001M01".
                        if (file.getName().matches(".*M01\\.[xX][mM][lL]$")) {
                            nrtKey = file.getName().replaceFirst("M01\\.[xX][mM][lL]$", "");
                        } else {
                            nrtKey = file.getName().replaceFirst("\\.[xX][mM][lL]$", "");
                        }
                        logger.debug("NRT file=" + file.getName() + " key=" + nrtKey );

                        NrtDocument nrtDocument = XmlDocumentParser.parseFile(file);
                        // A null parse result is dropped, and any exception from parsing is
                        // caught, so one bad XML file does not stop the scan.
                        if (nrtDocument != null) {
                            nrtMap.put(nrtKey, new Pair<>(file, nrtDocument));
                        }
                    } catch (Exception ex) {
                        logger.debug(ex.getMessage(), ex);
                        logger.info("illegal nrt file " + file.getName());
                    }

                } else if (file.getName().matches(".*[mM][pP]4$")) {
                    // A name ending in "mp4" without a dot passes the test above but is not
                    // shortened, so it is keyed by its full name.
                    String mp4Key = file.getName().replaceFirst("\\.[mM][pP]4$", "");
                    logger.debug( "MP4 file=" + file.getName() + " key=" + mp4Key );
                    mp4Map.put(mp4Key, file);
                }
            }
            // Clips follow the order of the XML keys; an XML without a matching MP4, or an MP4
            // without an XML, yields no clip.
            for (Map.Entry<String, Pair<File, NrtDocument>> entry : nrtMap.entrySet()) {
                if (mp4Map.containsKey(entry.getKey())) {
                    try {
                        NrtMetadata data = new NrtMetadata(entry.getValue().second);
                        String clipUri = mp4Map.get(entry.getKey()).getAbsolutePath();
                        String status = data.getStatus();
                        String duration = data.getDuration();
                        String fps = data.getFrameRate();
                        // Each 'T' and 'Z' in the creation date becomes a space.
                        String dateCreated = data.getCreationDate().replaceAll("[TZ]", " ");
                        String codec = data.getVideoCodec();
                        String umid = data.getUmidRef();
                        List<NrtMetadata.AudioRecPort> audioRecPorts = data.getSamplingRate();
                        // One audio codec per recording port, in port order; no ports give an
                        // empty array.
                        String[] audioTypes = new String[audioRecPorts.size()];
                        for (int i = 0; i < audioRecPorts.size(); i++) {
                            NrtMetadata.AudioRecPort port = audioRecPorts.get(i);
                            audioTypes[i] = port.getAudioCodec();
                        }
                        // Local clips get the nodata string as password, their own MP4 path as the
                        // only transfer URI, and no download URIs.
                        String password = context.getString(R.string.nodata);
                        List<String> transferUris = new ArrayList<>();
                        transferUris.add(clipUri);
                        List<String> downloadUris = new ArrayList<>();

                        String format = "";
                        // Format stays empty unless the path ends in ".mp4" in any letter case.
                        if (clipUri.matches(".*\\.[mM][pP]4$")) {
                            format = "MP4";
                        }

                        Clip videoClip = new Clip(clipUri,
                                entry.getValue().first.getAbsolutePath(), null, transferUris, downloadUris, "localstorage", null, null,
                                dateCreated, duration, fps, format, status, password, codec, audioTypes, umid, VideoClipType.Proxy, null);
                        // Set before the add, so the index equals the clip's position in the
                        // returned list, counting from 0.
                        videoClip.setIndex(localClipList.size());
                        localClipList.add(videoClip);

                    } catch (IllegalArgumentException ex) {
                        // Only this pair is skipped; the remaining pairs are still processed.
                        logger.debug(ex.getMessage(), ex);
                        logger.info("failed to parse nrt=" + entry.getKey());
                    }
                }
            }

        } catch (IOException ex) {
            logger.debug(ex.getMessage(), ex);
        }
        return localClipList;
    }

    /**
     * ローカルのクリップ（MP4 と M01.XML）をリネームする。
     */
    public boolean renameClip(Context context, Clip clip, String newName) {
        logger.warn( "rename old name=" + clip.getName() + ", new name=" + newName );
        // Stays false on every early exit, so true means both files were renamed.
        boolean bResult = false;
        try {

            AppDirectory externalFilesRoot = AppDirectory.getExternalFilesRoot();

            if (externalFilesRoot == null) {
                throw new IOException("getExternalStorageController is null");
            }

            // rename mp4 file.
            File clipFile = new File(clip.getClipUriResolved( false, false ));
            // The new names follow the pairing used by loadClips: newName "B002" gives "B002.MP4"
            // and "B002M01.XML", which load back under the key "B002".
            File renamedClipFile = externalFilesRoot.resolve("Clip" + File.separator + newName + ".MP4");

            // The MP4 target is checked here; the XML target is checked before its own rename.
            if ( renamedClipFile.exists() ) {
                // duplicate name.
                logger.info( "Duplicate names !," + newName);
                return false ;
            }
            // renameTo reports failure by returning false rather than throwing, and that result
            // decides whether the XML is touched.
            boolean bRenameClip = clipFile.renameTo(renamedClipFile);
            MediaScanner.scanFile(context,renamedClipFile.getAbsolutePath());

            // The XML is renamed only after the MP4 rename succeeds. If the XML cannot be renamed,
            // the MP4 is renamed back to its old name and false is returned.
            if (bRenameClip) {
                // rename xml file.
                File xmlFile = new File(clip.getMetadataUriResolved(false,false));
                File renamedXmlFile = externalFilesRoot.resolve("Clip" + File.separator + newName + "M01.XML");
                // An existing XML target counts as a failure without any rename attempt and leads
                // to the rollback below.
                bResult = !renamedXmlFile.exists() && xmlFile.renameTo(renamedXmlFile);
                if (!bResult) {
                    logger.info("failed to rename xml, restoring " + clipFile.getAbsolutePath());
                    // If moving the MP4 back also fails, the MP4 keeps the new name and the method
                    // still returns false.
                    if (renamedClipFile.renameTo(clipFile)) {
                        MediaScanner.scanFile(context,clipFile.getAbsolutePath());
                    }
                }
                // The XML target path is scanned whether or not its rename succeeded.
                MediaScanner.scanFile(context,renamedXmlFile.getAbsolutePath());
            } else {
                logger.info("failed to rename from " + clipFile.getAbsolutePath() + " to " + renamedClipFile.getAbsolutePath());
            }


        } catch (IOException e) {
            // A missing external root ends here with false, before any file is moved.
            logger.debug(e.getMessage(), e);
        }
        return bResult ;
    }
}
