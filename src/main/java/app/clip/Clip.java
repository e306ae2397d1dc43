/*
 * Models one media clip: its URIs, credentials, timing and codec strings, and links to related
 * clips of the same material. The length in seconds is computed once from fps and duration. Pixel
 * size and a display name are parsed from the codec string when asked for. isReady decides
 * playability (a valid file name, MP4 format with a metadata URI, and Proxy type). A clip that is
 * not ready can borrow playability from the first ready clip in relevantClips, so callers fill
 * that list through setRelevantClips before asking isUsable, getPlaybackStatus or the proxy
 * lookups. Equality uses the file name for local drives and the UMID otherwise.
 */
package app.clip;

import app.connector.model.Timecode;
import app.util.AppConstants;
import app.util.StringUtils;

import com.draratro.promobile.ctbm.main.R;

import androidx.core.util.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Clip implements Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(Clip.class);

    /**
     * Only an exact, case-sensitive "MP4" format counts as playable in hasPlayableFormat.
     */
    private final String[] playableFormats = new String[] {"MP4"};
    protected final String clipUri;
    protected final String metadataUri;
    private final String thumbnailUri;
    private final List<String> transferUris;
    private final List<String> downloadUris;
    private final String driveKey;
    private final String userName;
    private final String password;
    private final String dateCreated;
    private final String duration;
    private final String fps;
    private final String format;
    private String status;
    private final String type;
    private final String codec;
    /**
     * Computed once in the constructor from fps and duration. isSameSource compares it with exact
     * double equality.
     */
    private final double length;
    private final String[] audioTypes;
    private String umid;
    /**
     * Starts empty and is never replaced, only refilled. copy does not carry it over, so a copy
     * starts with no related clips.
     */
    private final List<Clip> relevantClips;
    private boolean selected;
    private int index;
    private VideoClipType videoClipType;
    private final String chunkingRec;

    public Clip(String clipUri, String metadataUri, String thumbnailUri, List<String> transferUris,
            List<String> downloadUris, String driveKey, String userName, String password, String dateCreated,
            String dur, String fps, String format, String status, String type, String codec, String[] audioType,
            String umid, VideoClipType videoClipType, String chunkingRec) {
        this.clipUri = clipUri;
        this.metadataUri = metadataUri;
        this.thumbnailUri = thumbnailUri;
        this.transferUris = transferUris;
        this.downloadUris = downloadUris;
        this.driveKey = driveKey;
        this.userName = userName;
        this.password = password;
        this.dateCreated = dateCreated;
        this.duration = dur;
        this.fps = fps;
        this.format = format;
        this.status = status;
        this.type = type;
        this.codec = codec;
        // Length is derived here from the fps and duration strings. It is not recomputed if either
        // getter's value is later used differently.
        Timecode timecode = new Timecode(fps, dur);
        this.length = timecode.getSeconds();
        // A null audio type array becomes an empty array, so getAudioTypesCopy and copy can always
        // read its length.
        this.audioTypes = audioType != null ? Arrays.copyOf(audioType, audioType.length) : new String[0];
        this.umid = umid;
        this.relevantClips = new ArrayList<>();
        this.selected = false;
        this.index = 0;
        this.videoClipType = videoClipType;
        this.chunkingRec = chunkingRec;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public double getLength() {
        return length;
    }

    public List<String> getTransferUris() {
        return transferUris;
    }

    public String getType() {
        return type;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return userName;
    }

    public VideoClipType getVideoClipType() {
        return videoClipType;
    }

    public int getWidth() {
        return getWidthFor(codec, fps);
    }

    /**
     * True when this clip itself is ready, or when any related clip is ready. With an empty
     * relevantClips list only the clip's own state counts.
     */
    public boolean isUsable() {
        return isReady() || getReadyClip() != null;
    }

    /**
     * Returns the usable flag with a string resource id; the id stays -1 when the clip is usable.
     * A non-usable proxy reports an invalid clip if its name passes the patterns and invalid
     * characters otherwise. A non-proxy is judged by its first related clip: none gives the
     * no-proxy message, then invalid characters, then chunk, else invalid clip.
     */
    public Pair<Boolean, Integer> getPlaybackStatus() {
        Boolean states = isUsable();
        Integer message = -1;
        if (!states) {
            if (isProxy()) {
                message = hasValidExtension() ?
                        R.string.error_unable_to_play_invalid_clip : R.string.error_invalid_characters;
            } else {
                // Only the first related clip is inspected here, even if a later one would give a
                // different message.
                Clip clip = !relevantClips.isEmpty() ? relevantClips.get(0) : null;
                if (clip == null) {
                    message = R.string.error_unable_to_play_no_proxy;
                } else if (!clip.hasValidExtension()) {
                    message = R.string.error_invalid_characters;
                } else if (clip.isChunk()) {
                    message = R.string.error_unable_to_play_chunk;
                } else {
                    message = R.string.error_unable_to_play_invalid_clip;
                }
            }
        }
        return new Pair<>(states, message);
    }

    public boolean hasRelevantClips() {
        return !relevantClips.isEmpty();
    }

    /**
     * Depends on isChunk. This class returns false there, so the result can only be true when a
     * related clip's class overrides isChunk.
     */
    public boolean hasProxy() {
        return getChunkProxy() != null;
    }

    /**
     * Decided by the drive key prefix alone. isInternal and isLocal work the same way, and all
     * three call startsWith on a drive key that must not be null.
     */
    public boolean isExternal() {
        return getDriveKey().startsWith("ext");
    }

    public boolean isFlagged() {
        // Only the exact, case-sensitive string "true" flags the clip. A value of "TRUE" or a null
        // value gives false.
        return chunkingRec != null && chunkingRec.compareTo("true") == 0;
    }

    public boolean isHighRes() {
        return getVideoClipType() == VideoClipType.HighRes;
    }

    public boolean isInterlaced() {
        // Judged by the fps string's last character, for example "59.94i" is interlaced and "50p"
        // is not.
        String fps = getFps();
        return fps != null ? fps.endsWith("i") : false;
    }

    public boolean isInternal() {
        return getDriveKey().startsWith("int");
    }

    public boolean isLocal() {
        return getDriveKey().startsWith("local");
    }

    /**
     * All three checks must pass. A high-res clip is therefore never ready itself, only through a
     * related proxy.
     */
    public boolean isReady() {
        return hasValidExtension() && hasPlayableFormat() && isProxy();
    }

    public boolean isProxy() {
        return getVideoClipType() == VideoClipType.Proxy;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The format is compared only when a metadata URI exists. Without one the result is false
     * whatever the format is.
     */
    public boolean hasPlayableFormat() {
        String format = getFormat();
        boolean proxy = false;
        if (metadataUri != null) {
            for (String player : playableFormats) {
                if (format.equals(player)) {
                    proxy = true;
                    break;
                }
            }
        }
        return proxy;
    }

    public boolean hasThumbnail() {
        return thumbnailUri != null;
    }

    /**
     * Only the last path segment of the clip URI is tested, and it must match every pattern in
     * UNICODE_NAME_PATTERNS.
     */
    public boolean hasValidExtension() {
        return StringUtils.matchesAll(new File(clipUri).getName(), AppConstants.UNICODE_NAME_PATTERNS.toArray(new String[0]));
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMetadataUriResolved(boolean withCredentials, boolean urlEncode) {
        String metadataUri = this.metadataUri;
        String name = getName();
        String password = getPassword();
        if (withCredentials && metadataUri != null && name != null && password != null) {
            metadataUri = metadataUri.replace("http://", "http://" + name + ":" + password + "@");
        }
        if (urlEncode) {
            metadataUri = StringUtils.encodeUrl(metadataUri);
        }
        return metadataUri;
    }

    public String getThumbnailUriResolved(boolean withCredentials, boolean urlEncode) {
        String resolver = getThumbnailUri();
        String name = getName();
        String password = getPassword();
        if (StringUtils.isNullOrEmpty(resolver)) {
            resolver = getClipUri();
        }
        if (withCredentials && name != null && password != null) {
            resolver = resolver.replace("http://", "http://" + name + ":" + password + "@");
        }
        if (urlEncode) {
            resolver = StringUtils.encodeUrl(resolver);
        }
        return resolver;
    }

    /**
     * Any name with the "AVC_Proxy_" prefix is Proxy. Everything else, including an empty string,
     * is HighRes.
     */
    public static VideoClipType getClipType(String formatName) {
        return formatName.startsWith("AVC_Proxy_") ? VideoClipType.Proxy : VideoClipType.HighRes;
    }

    public String[] getAudioTypesCopy() {
        String[] types = getAudioTypes();
        return Arrays.copyOf(types, types.length);
    }

    /**
     * Applies the same prefix test as getClipType to the whole URI string, and null or empty input
     * gives false.
     */
    public static boolean isProxyUri(final String clipUri) {
        return !StringUtils.isNullOrEmpty(clipUri) && getClipType(clipUri) == VideoClipType.Proxy;
    }

    /**
     * Local clips compare by file name without extension, and others by UMID. Any exception, such
     * as a null UMID or drive key on this side, is logged and yields false. Non-Clip arguments
     * also give false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isLocal = false;
        try {
            if (obj instanceof Clip) {
                Clip local = (Clip)obj;
                if (isLocal()) {
                    isLocal = getName().equals(local.getName());
                } else {
                    isLocal = getUmid().equals(local.getUmid());
                }
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
        return isLocal;
    }

    @Override
    public int hashCode() {
        // The hash follows equals: file name without extension for local clips, UMID otherwise.
        try {
            String key = isLocal() ? getName() : getUmid();
            return key != null ? 527 + key.hashCode() : 527;
        } catch (Exception e) {
            return 527;
        }
    }

    public enum VideoClipType {
        HighRes,
        Proxy
    }

    public String[] getAudioTypes() {
        return audioTypes;
    }

    public String getChunkingRec() {
        return chunkingRec;
    }

    public String getClipUri() {
        return clipUri;
    }

    public String getCodec() {
        return codec;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public List<String> getDownloadUris() {
        return downloadUris;
    }

    public String getDriveKey() {
        return driveKey;
    }

    public String getDuration() {
        return duration;
    }

    public String getFormat() {
        return format;
    }

    public String getFps() {
        return fps;
    }

    public int getHeight() {
        return Clip.getHeightFor(codec, fps);
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return getFileName(false);
    }

    public String getPassword() {
        return password;
    }

    public List<Clip> getRelevantClips() {
        return relevantClips;
    }

    @Override
    public String toString() {
        // The password is printed as asterisks when set, so toString output carries no password
        // text.
        return "Clip(playableFormats=" + Arrays.deepToString(playableFormats)
                + ", mClipUri=" + getClipUri() + ", mNrtMetadataUri=" + metadataUri
                + ", mThumbnailUri=" + getThumbnailUri() + ", mTransferUriList=" + getTransferUris()
                + ", mDownloadUriList=" + getDownloadUris() + ", mDriveKey=" + getDriveKey()
                + ", mUserName=" + getUserName() + ", mPassword=" + (getPassword() != null ? "********" : null)
                + ", mDateCreated=" + getDateCreated() + ", mDur=" + getDuration()
                + ", mFps=" + getFps() + ", mFormat=" + getFormat()
                + ", mStatus=" + getStatus() + ", mType=" + getType()
                + ", mCodec=" + getCodec() + ", mLength=" + length
                + ", mAudioType=" + Arrays.deepToString(getAudioTypes()) + ", mUmid=" + getUmid()
                + ", mSelected=" + isSelected() + ", mIndex=" + getIndex()
                + ", mRelevantClipList=" + relevantClips + ", mVideoClipType=" + getVideoClipType()
                + ", mChunkingRec=" + getChunkingRec() + ")";
    }

    /**
     * Returns the first related clip that passes isReady, in list order, or null.
     */
    public Clip getReadyClip() {
        Clip readyClip = null;
        for (Clip clip : relevantClips) {
            if (clip.isReady()) {
                readyClip = clip;
                break;
            }
        }
        return readyClip;
    }

    /**
     * Like getReadyClip, but the name-pattern check is skipped, so a proxy with an invalid file
     * name can still be returned here.
     */
    public Clip getPlayableProxy() {
        Clip playableProxy = null;
        for (Clip clip : relevantClips) {
            if (clip.hasPlayableFormat() && clip.isProxy()) {
                playableProxy = clip;
                break;
            }
        }
        return playableProxy;
    }

    /**
     * Returns the first related proxy whose isChunk is true, or null.
     */
    public Clip getChunkProxy() {
        Clip chunkingProxy = null;
        for (Clip clip : relevantClips) {
            if (clip.isChunk() && clip.isProxy()) {
                chunkingProxy = clip;
                break;
            }
        }
        return chunkingProxy;
    }

    public String getDisplayName() {
        return extractFormatName(getCodec());
    }

    public String getStatus() {
        return status;
    }

    /**
     * Prefers the UMID of the first playable related proxy and falls back to this clip's own UMID.
     */
    public String getEffectiveUmid() {
        String effectiveUmid = umid;
        Clip playableProxy = getPlayableProxy();
        if (playableProxy != null) {
            effectiveUmid = playableProxy.getUmid();
        }
        return effectiveUmid;
    }

    // Last path segment of the clip URI; the extension is cut off unless withExtension is set.
    public String getFileName(boolean withExtension) {
        int begin = clipUri.lastIndexOf(File.separator) + 1;
        int end;
        if (withExtension) {
            end = clipUri.length();
        } else {
            end = clipUri.lastIndexOf(".");
        }
        if (begin < 0) {
            begin = 0;
        }
        if (end < begin) {
            end = clipUri.length();
        }
        return clipUri.substring(begin, end);
    }

    /**
     * Same credential insertion as the other resolvers, but with no metadata-URI null check. The
     * clip URI itself must be non-null.
     */
    public String getClipUriResolved(boolean withCredentials, boolean urlEncode) {
        String resolver = clipUri;
        String name = getName();
        String password = getPassword();
        if (withCredentials && name != null && password != null) {
            resolver = resolver.replace("http://","http://" + name + ":" + password + "@");
        }
        if (urlEncode) {
            resolver = StringUtils.encodeUrl(resolver);
        }
        return resolver;
    }

    /**
     * Returns output unchanged when it equals the fps or the duration string. Otherwise it is
     * replaced by the timecode built from fps and duration, whatever output held.
     */
    public String resolveUri(String output) {
        if (!fps.equals(output) && !duration.equals(output)) {
            Timecode tc = new Timecode(fps, duration);
            output = tc.getTimecode();
        }
        return output;
    }

    /**
     * Reads index 1 of getDimensions, which is -1 when the height could not be found. getWidthFor
     * reads index 0 the same way.
     */
    public static int getHeightFor(String codec, String fps) {
        List<Integer> dim = Clip.getDimensions(codec, fps);
        return dim.get(1).intValue();
    }

    public static int getWidthFor(String codec, String fps) {
        List<Integer> dim = Clip.getDimensions(codec, fps);
        return dim.get(0).intValue();
    }

    // Width and height come first; -1, -1 is appended when they cannot be determined.
    public static List<Integer> getDimensions(String codec, String fps) {
        List<Integer> dim = new ArrayList<>();
        if (codec != null) {
            if (codec.equals("DV25DATA_411")) {
                dim.addAll(Arrays.asList(720, 480));
            } else if (codec.equals("DV25DATA_420")) {
                dim.addAll(Arrays.asList(720, 576));
                dim.add(720);
            } else if (!codec.equals("IMX30") && !codec.equals("IMX40") && !codec.equals("IMX50")) {
                String separator = "_";
                String pattern = "^[\\d]+$";
                String[] dataset = codec.split(separator);
                Pattern realPattern = Pattern.compile(pattern);
                for (String item : dataset) {
                    if (realPattern.matcher(item).find()) {
                        dim.add(Integer.parseInt(item));
                    }
                }
            } else if (fps.contains("25") || fps.contains("50")) {
                dim.addAll(Arrays.asList(720, 576));
            } else {
                dim.addAll(Arrays.asList(720, 486));
            }
        }
        // With fewer than two values, -1, -1 is appended. So a null codec gives [-1, -1], and a
        // single number like "X_720" gives [720, -1, -1], making the height -1.
        boolean remains = dim.size() < 2;
        if (remains) {
            dim.addAll(Arrays.asList(-1, -1));
        }
        return dim;
    }

    /**
     * The fps string is parsed by Timecode.parseDuration with 0.0 as the second argument. Any
     * value below 50.0 counts as low.
     */
    public boolean isLowFrameRate() {
        return 50.0 > Timecode.parseDuration(getFps(), 0.0);
    }

    public boolean hasMetadataUri() {
        return metadataUri != null;
    }

    /**
     * Clears and refills the same list instance, so a list obtained earlier from getRelevantClips
     * sees the new contents.
     */
    public void setRelevantClips(List<Clip> from) {
        relevantClips.clear();
        for (Clip clip : from) {
            relevantClips.add(clip);
        }
    }

    /**
     * True only when both masked UMIDs are non-null and equal, the video clip types differ, and
     * the lengths are exactly equal. This pairs a high-res clip with its proxy.
     */
    public boolean isSameSource(final Clip right) {
        VideoClipType rightType = right.getVideoClipType();
        VideoClipType type = getVideoClipType();
        String rightMask = StringUtils.maskInstanceNumber(umid);
        String mask = StringUtils.maskInstanceNumber(right.getUmid());
        return mask != null
                && rightMask != null
                && type != rightType
                && mask.equals(rightMask)
                && getLength() == right.getLength();
    }

    /**
     * The URI lists and the audio types are copied into new containers, and index and selected are
     * carried over. relevantClips starts empty in the copy, and length is recomputed from the same
     * fps and duration.
     */
    public Clip copy() {
        Clip copy = new Clip(clipUri,
                metadataUri,
                thumbnailUri,
                new ArrayList<>(transferUris),
                new ArrayList<>(downloadUris),
                driveKey,
                userName,
                password,
                dateCreated,
                duration,
                fps,
                format,
                status,
                type,
                codec,
                Arrays.copyOf(audioTypes, audioTypes.length),
                umid,
                videoClipType,
                chunkingRec);
        copy.setIndex(index);
        copy.setSelected(selected);
        return copy;
    }

    /**
     * Joins the "_" segments that come before the first all-digit one, each followed by a space.
     * "XAVC_1920_1080" gives "XAVC ", and a null codec gives "".
     */
    public static String extractFormatName(String codec) {
        String space = " ";
        String underline = "_";
        String pattern = "^[\\d]+$";
        StringBuffer buffer;
        buffer = new StringBuffer();
        String site = pattern;
        Pattern number;
        number = Pattern.compile(site);
        if (codec != null) {
            String[] dataset;
            dataset = codec.split(underline);
            for (String item : dataset) {
                Matcher m;
                m = number.matcher(item);
                if (m.find()) {
                    break;
                } else {
                    buffer.append(item);
                    buffer.append(space);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Returns 0 in this class. isChunk likewise returns false here, so the chunk branches in
     * getPlaybackStatus and getChunkProxy depend on overriding classes.
     */
    public int getChunkCount() {
        return 0;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChunk() {
        return false;
    }

}
