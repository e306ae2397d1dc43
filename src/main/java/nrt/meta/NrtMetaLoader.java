/*
 * Loads a clip's metadata XML text from the place the clip lives and wraps it in FlaggedText. A
 * non-local internal clip reads from the clip set's internal source. An external clip reads from
 * the external source, or, without its own metadata URI, takes the ready clip's internal metadata
 * updated with this clip's frame rate and duration. A local clip reads its metadata file as UTF-8.
 * The flag is false only in the rebuilt external case.
 */
package nrt.meta;

import app.connector.model.FlaggedText;
import app.connector.model.NrtDocument;
import app.connector.model.NrtMetadata;
import app.servicelog.ClipSet;
import app.util.StreamUtils;
import app.util.XmlDocumentParser;
import app.clip.Clip;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class NrtMetaLoader {
    private static final Logger logger = LoggerFactory.getLogger(NrtMetaLoader.class);

    private NrtMetaLoader() {
    }

    /**
     * Returns null on IOException or when the clip is neither local, internal nor external. The
     * file stream, opened only for local clips, is closed in finally.
     */
    public static FlaggedText load(ClipSet clipSet, Clip clip) {
        FileInputStream in = null;
        try {
            FlaggedText ret = null;
            if (!clip.isLocal()) {
                if (clip.isInternal()) {
                    String xml = clipSet.getInternalSource().getSetting(clip.getMetadataUriResolved(false, true));
                    ret = new FlaggedText(true, xml);
                } else if (clip.isExternal()) {
                    boolean hasMetaData = clip.hasMetadataUri();
                    String xml;
                    if (hasMetaData) {
                        xml = clipSet.getExternalSource().getSetting(clip.getMetadataUriResolved(false, true));
                    } else {
                        // Without its own metadata URI, the ready clip's internal metadata serves
                        // as the template.
                        xml = clipSet.getInternalSource().getSetting(clip.getReadyClip().getMetadataUriResolved(false, true));

                        NrtDocument meta = XmlDocumentParser.parseString(xml);
                        NrtMetadata nrtMetadata = new NrtMetadata(meta);
                        // The template takes this clip's fps and duration and is serialized back
                        // to an XML string.
                        nrtMetadata.setFrameRateAndDuration(clip.getFps(), clip.getDuration());
                        NrtDocument doc = nrtMetadata.getDocument();

                        xml = doc.toXmlString();
                    }
                    // This check covers both external branches. The NullPointerException is not an
                    // IOException, so it passes to the caller instead of becoming null.
                    if (xml == null) {
                        throw new NullPointerException("Load NRT XML Data is null.");
                    }
                    // A false flag marks XML generated from the ready clip rather than read from
                    // the clip's own metadata.
                    ret = new FlaggedText(hasMetaData, xml);
                } else {
                    logger.error("Illigal Drive Key " + clip.getDriveKey());
                    ret = null;
                }
            } else {
                File file = new File(clip.getMetadataUriResolved(false, false));
                in = new FileInputStream(file);
                byte[] temp = new byte[1024];
                int readSize;
                // The buffer is sized to the file length. The loop copies 1024-byte chunks until
                // read returns -1 at end of file.
                ByteArrayOutputStream os = new ByteArrayOutputStream((int)file.length());
                while ((readSize = in.read(temp)) > 0) {
                    os.write(temp, 0, readSize);
                }
                // The bytes are decoded as UTF-8 whatever encoding the XML declares.
                ret = new FlaggedText(true, new String(os.toByteArray(), StandardCharsets.UTF_8));
            }
            return ret;
        } catch (IOException ex) {
            // IOException is logged only at debug level, and the caller gets null.
            logger.debug(ex.getMessage(), ex);
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
}
