/*
 * Represents a take made of chunk clips that are matched by UMID to the components of a
 * MediaProfile material. create pulls the matching chunks out of an already parsed clip list and
 * builds the take's clip, metadata and transfer paths from the material's virtual URIs. It returns
 * null when any chunk is missing. Most getters answer from the first chunk and give null or false
 * when there are no chunks, while the take itself reports that it is not usable, not ready, not
 * playable and a chunk. isChunkReady separately decides from the profile whether a material was
 * recorded in chunks.
 */
package app.clip;

import app.connector.model.MediaProfile;
import app.connector.model.MediaProfile.Material;
import app.connector.model.MediaProfile.Material.Component;
import app.connector.model.MediaProfile.Material.RelevantInfo;
import app.util.StringUtils;

import androidx.core.util.Pair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.draratro.promobile.ctbm.main.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Describes take clip from Xml.
 */
public class TakeClip extends Clip {
    private static final Logger logger = LoggerFactory.getLogger( TakeClip.class );
    /**
     * Chunks in the order of the material's components; create never passes null, and copies share
     * this same list object.
     */
    private List<Clip> chunkClips;

    /**
     * TakeClip Constructor.
     *
     * @param clipUri     take clip url
     * @param xmlUri      xml uri
     * @param transferUris transfer file uris
     * @param downloadUris download file uris
     * @param duration    duration
     * @param fps         fps
     * @param status      status
     * @param umid        umid
     * @param chunkClips  list of chunk clips
     */
    public TakeClip(String clipUri, String xmlUri, List<String> transferUris, List<String> downloadUris, String duration, String fps, String status, String umid, List<Clip> chunkClips) {
        super(clipUri, xmlUri, null, transferUris, null, null, null, null, null, duration, fps, null, status, null, null, null, umid, null ,null);
        this.chunkClips = chunkClips;
    }

    /**
     * Returns first Clip.
     */
    private Clip firstClip() {
        Clip clip = null;
        // An empty chunk list yields null, which each delegating getter turns into null or false.
        if (!chunkClips.isEmpty()) {
            clip = chunkClips.get(0);
        }
        return clip;
    }

    /**
     * Overrides Clip.isUsable()
     */
    @Override
    public boolean isUsable() {
        // A take is never usable or ready itself, whatever its chunks report.
        return false;
    }

    /**
     * Overrides Clip.getThumbnailUri()
     */
    @Override
    public String getThumbnailUri() {
        String uri = null;
        Clip clip = firstClip();
        if (clip != null) {
            uri = clip.getThumbnailUri();
        }
        return uri;
    }

    /**
     * Overrides Clip.getType()
     */
    @Override
    public String getType() {
        String type = null;
        Clip clip = firstClip();
        if (clip != null) {
            type = clip.getType();
        }
        return type;
    }

    /**
     * Overrides Clip.getUserName()
     */
    @Override
    public String getUserName() {
        String userName = null;
        Clip clip = firstClip();
        if (clip != null) {
            userName = clip.getUserName();
        }
        return userName;
    }

    /**
     * Overrides Clip.getVideoClipType()
     */
    @Override
    public VideoClipType getVideoClipType() {
        VideoClipType videoClipType = null;
        Clip clip = firstClip();
        if (clip != null) {
            videoClipType = clip.getVideoClipType();
        }
        return videoClipType;
    }

    /**
     * Overrides Clip.getPlaybackStatus()
     */
    @Override
    public Pair<Boolean, Integer> getPlaybackStatus() {
        // Playback is always refused with the chunk error message resource.
        return new Pair<Boolean, Integer>(false, R.string.error_unable_to_play_chunk);
    }

    /**
     * Overrides Clip.hasThumbnail()
     */
    @Override
    public boolean hasThumbnail() {
        boolean hasThumbnail = false;
        Clip clip = firstClip();
        if (clip != null) {
            hasThumbnail = clip.hasThumbnail();
        }
        return hasThumbnail;
    }

    /**
     * Returns true if the name of the first chunk clip ends with the given name.
     */
    public boolean endsWithName(String susanoName) {
        boolean result = false;
        // A null or empty name, or no chunks, gives false; otherwise the first chunk's name gets a
        // plain, case-sensitive suffix test.
        if (!StringUtils.isNullOrEmpty(susanoName)) {
            Clip clip = firstClip();
            if (clip != null) {
                result = clip.getName().endsWith(susanoName);
            }
        }
        return result;
    }

    /**
     * Overrides Clip.getChunkCount()
     */
    @Override
    public int getChunkCount() {
        // Counts every chunk; an empty list gives 0.
        return chunkClips.size();
    }

    /**
     * Overrides Clip.isReady()
     */
    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Overrides Clip.getClipUri()
     */
    @Override
    public String getClipUri() {
        String uri = null;
        Clip clip = firstClip();
        if (clip != null) {
            uri = clip.getClipUri();
        }
        return uri;
    }

    /**
     * Overrides Clip.getCodec()
     */
    @Override
    public String getCodec() {
        String codec = null;
        Clip clip = firstClip();
        if (clip != null) {
            codec = clip.getCodec();
        }
        return codec;
    }

    /**
     * Overrides Clip. getDateCreated()
     */
    @Override
    public String getDateCreated() {
        String dateCreated = null;
        Clip clip = firstClip();
        if (clip != null) {
            dateCreated = clip.getDateCreated();
        }
        return dateCreated;
    }

    /**
     * Overrides Clip. getDriveKey()
     */
    @Override
    public String getDriveKey() {
        String key = null;
        Clip clip = firstClip();
        if (clip != null) {
            // ClipLoader compares this key with drive map keys when linking, so a take is placed
            // by its first chunk's drive.
            key = clip.getDriveKey();
        }
        return key;
    }

    /**
     * Overrides Clip. getFormat()
     */
    @Override
    public String getFormat() {
        String format = null;
        Clip clip = firstClip();
        if (clip != null) {
            format = clip.getFormat();
        }
        return format;
    }

    /**
     * Overrides Clip. getPassword()
     */
    @Override
    public String getPassword() {
        String password = null;
        Clip clip = firstClip();
        if (clip != null) {
            password = clip.getPassword();
        }
        return password;
    }

    /**
     * Overrides Clip. getAudioTypes()
     */
    @Override
    public String[] getAudioTypes() {
        String[] types = null;
        Clip clip = firstClip();
        if (clip != null) {
            types = clip.getAudioTypes();
        }
        return types;
    }

    /**
     * Build a list of file uris.
     */
    private static List<String> buildPaths(String prefix, Material material) {
        List<String> paths = new LinkedList<>();

        // A PD-EDL material contributes its own file first; other types add nothing at this step.
        if ("PD-EDL".equalsIgnoreCase(material.getType())) {
            String virtualPath = material.getUri();
            // Only the part from the first separator on is appended to prefix: prefix "/base" and
            // URI "DRV/Clip/A.MP4" give "/base/Clip/A.MP4". A URI without a separator makes
            // substring(-1) throw.
            String clipPath = virtualPath.substring(virtualPath.indexOf(File.separator));
            paths.add(prefix + clipPath);
        }

        for (RelevantInfo info : material.getRelevantInfos()) {
            // Every relevant info of type "XML" is added in order, compared case-sensitively,
            // unlike the PD-EDL and MP4 checks.
            if ("XML".equals(info.getType())) {
                String virtualPath = info.getUri();
                String clipPath = virtualPath.substring(virtualPath.indexOf(File.separator));
                paths.add(prefix + clipPath);
            }
        }

        for (Material.Component component : material.getComponents()) {
            if ("MP4".equalsIgnoreCase(component.getType())) {
                String virtualPath = component.getUri();
                String clipPath = virtualPath.substring(virtualPath.indexOf(File.separator));
                paths.add(prefix + clipPath);
                // Only the first MP4 component is added, so the list ends with at most one MP4
                // path after the EDL and XML paths.
                break;
            }
        }

        return paths;
    }

    /**
     * Returns extra download paths; none are resolved, so this is always null.
     */
    private static List<String>resolveExtraPaths(String prefix, Material material) {
        List<String> chunkPaths = null;
        return chunkPaths;
    }

    /**
     * Returns true if list of chunk is ready to play.
     */
    public static boolean isChunkReady(Material material, MediaProfile profile ) {
        // Professional memory card profiles never count as chunk-ready.
        if ( profile.isProfessionalMemoryCard() ) {
            return false;
        }

        boolean isReady = false;
        if ("PD-EDL".equalsIgnoreCase(material.getType())) {
            for (Component component : material.getComponents()) {
                // Only the first MP4 component is examined. Its UMID is looked up
                // case-insensitively among the profile's materials, and that material's chunking
                // flag is the answer. A missing UMID or no matching material gives false.
                if ("MP4".equalsIgnoreCase(component.getType())) {
                    String umid = component.getUmid();
                    if (!StringUtils.isNullOrEmpty(umid)) {
                        for (Material m : profile.getMaterials()) {
                            if (umid.equalsIgnoreCase(m.getUmid())) {
                                isReady = m.isChunkingRec();
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return isReady;
    }

    /**
     * Creates a TakeClip from Xml Material.
     *
     * @param prefix   base path
     * @param material material
     * @param clips    previously parsed MediaProfile clips
     */
    public static TakeClip create(String prefix, Material material, List<Clip> clips) {

        // The matched chunks are removed from clips, so later create calls on the same list cannot
        // reuse them; on null the removed clips were already put back.
        List<Clip> chunks = collectChunks( material, clips );
        if (chunks == null) {
            logger.trace( "Unable to create TakeClip. Chunk clips not complete.");
            return null;
        }

        String vPath = material.getUri();
        // Same separator rule as in buildPaths: the URI must contain a separator.
        String clipPath = vPath.substring(vPath.indexOf(File.separator));
        String clipUri = prefix + clipPath;

        String vXmlPath = material.resolveXmlPath(prefix, null);
        List<String> paths = buildPaths(prefix, material);

        List<String> downloadPaths = resolveExtraPaths(prefix, material);

        // downloadPaths is always null here, and duration, fps, status and UMID come from the
        // material, not from the chunks.
        return new TakeClip(clipUri, vXmlPath, paths, downloadPaths, material.getDur(), material.getFps(), material.getStatus(), material.getUmid(), chunks);
    }

    /**
     * Overrides Clip.copy()
     */
    @Override
    public Clip copy() {
        // The copy shares the chunk list with this take and keeps its index and selection state.
        Clip clip = new TakeClip(clipUri, metadataUri, getTransferUris(), getDownloadUris(), getDuration(), getFps(), getStatus(), getUmid(), chunkClips);
        clip.setIndex(getIndex());
        clip.setSelected(isSelected());
        return clip;
    }

    /**
     * Moves the chunk clips of the material out of clips; returns null and puts them back
     * if any chunk is missing or the material has no components.
     */
    private static List<Clip> collectChunks(Material material, List<Clip> clips) {
        List<Clip> takeClips = new LinkedList<Clip>();
        boolean isReady = false;
        // Components are matched in order. The first one without a UMID, or whose UMID matches no
        // clip (compared case-insensitively), stops the loop.
        for (Component component : material.getComponents()) {
            Clip clip = null;

            String umid = component.getUmid();

            if (!StringUtils.isNullOrEmpty(umid)) {
                for (Clip item : clips) {
                    if (umid.equalsIgnoreCase( item.getUmid())) {
                        clip = item;
                        break;
                    }
                }
            }
            if (clip != null) {
                takeClips.add( clip );
                // Removing the match means two components with the same UMID need two such clips
                // in the list.
                clips.remove( clip );
                isReady = true;
            } else {
                isReady = false;
                break;
            }
        }

        // After the loop isReady is true only if every component matched; a material with no
        // components leaves it false and returns null. Restored clips are appended to the end of
        // clips, so they lose their former positions.
        if (!isReady) {
            if (!takeClips.isEmpty()) {
                clips.addAll(takeClips);
            }
            takeClips = null;
        }
        return takeClips;
    }

    /**
     * Return true if clip is chunk.
     */
    @Override
    public boolean isChunk() {
        // Every take reports itself as a chunk clip.
        return true;
    }
}
