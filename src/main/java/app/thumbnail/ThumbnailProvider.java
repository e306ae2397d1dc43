/*
 * Base for camera connections that turn a drive's media-profile XML into clip lists and fetch clip
 * thumbnails. loadMediaClips looks up each drive's profile URL in the ConnectorStatus model, reads
 * it through a MediaStorage and parses it into a MediaProfile. buildClipMap then sorts the
 * profile's materials into high-res and proxy lists, with addProxyClips adding each material's
 * proxies and chunked takes assembled last. loadThumbnail either downloads a still image, decodes
 * it and rotates it by its EXIF orientation, or grabs a frame from the video stream. Most
 * connection methods return empty defaults ("", false, null, an empty map) for subclasses to
 * override. state holds the current CameraModuleBase, and detachState swaps it out for an empty
 * one.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import app.clip.Clip;
import app.clip.Clip.VideoClipType;
import app.clip.TakeClip;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.MediaProfile;
import app.connector.model.MediaProfile.Material;
import app.connector.model.ProxyNrtMetaInfo;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.device.connect.ConnectCallback;
import app.storage.file.AppDirectory;
import app.util.DeviceIdUtil;
import app.util.HttpAuthClient;
import app.util.HttpConnection;
import app.util.StreamUtils;
import app.util.StringUtils;
import app.util.XmlDocumentParser;

import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.ConnectorStatus.DriveInfo;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.WirelessModuleStatus;

import com.draratro.promobile.ctbm.main.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ThumbnailProvider implements CameraServiceApi {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ThumbnailProvider.class);

    /**
     * Null until a subclass calls setState or detachState runs.
     */
    protected CameraModuleBase state;

    protected final String key;

    protected final String serialNumber;

    /**
     * Status snapshot read by hasEnabledFirstClip, both getMediaProfileUrl methods and
     * resolveThumbnailPath; setModel replaces it, so later lookups see the new drives.
     */
    protected ConnectorStatus model;

    protected String friendlyName;

    protected ThumbnailProvider(String key, String serialNumber, ConnectorStatus model) {
        this.key = key;
        this.serialNumber = serialNumber;
        this.model = model;
        this.friendlyName = "";
    }

    /**
     * Unlike the other constructor this one does not set friendlyName, so getFriendlyName returns
     * null until it is assigned.
     */
    protected ThumbnailProvider(CommunicationModuleSettingData data, ConnectorStatus model) {
        this.key = data.getModelName();
        this.serialNumber = data.getSerialNumber();
        this.model = model;
    }

    public ConnectorStatus getModel() {
        return model;
    }

    public final CameraModuleBase getState() {
        return state;
    }

    public void setModel(ConnectorStatus model) {
        this.model = model;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    /**
     * The key compares case-insensitively and a null other key gives false; both serial numbers pass
     * through DeviceIdUtil.stripLeadingZeros before comparing.
     */
    protected boolean matchesKey(String other, String otherSerialNumber) {
        return key.equalsIgnoreCase(other) &&
                DeviceIdUtil.stripLeadingZeros(serialNumber).equalsIgnoreCase(DeviceIdUtil.stripLeadingZeros(otherSerialNumber));
    }

    public final String getKey() {
        return key;
    }

    public final String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Only the first drive in the list decides: an empty list or a null first entry gives false.
     * When this is false, addProxyClips adds no proxies at all.
     */
    public boolean hasEnabledFirstClip() {
        List<DriveInfo> drives = getModel().getWirelessModuleStatus().getDriveStatus().getDriveInfoList();
        int size = drives.size();
        if (size > 0) {
            DriveInfo info = drives.get(0);
            if (info != null) {
                return info.hasMainAndProxyClips();
            }
        }
        return false;
    }

    public boolean connect(String id, ConnectCallback callback) {
        return false;
    }

    public String getSettingPageUrl() {
        return "";
    }

    public String getPassword() {
        return "";
    }

    public String getJoblistPageUrl() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public void reloadCameraStatus() {
    }

    /**
     * The caller takes ownership of the current state and an empty one is left in its place, so
     * getState does not return null after this call.
     */
    public final CameraModuleBase detachState() {
        CameraModuleBase cameraModuleBase = this.state;
        this.state = CameraModuleBase.createEmpty();
        return cameraModuleBase;
    }

    public Bitmap getClipThumbnail(Clip clip) {
        return null;
    }

    /**
     * Case-insensitive mapping onto the canonical upper-case names, e.g. "mxf" gives "MXF" and
     * "wav" gives null. null input also gives null, and callers treat a null result as an
     * unsupported type.
     */
    protected final String normalizeFormat(String format) {
        boolean matches = "MP4".equalsIgnoreCase(format);
        if (matches)
            return "MP4";

        matches = "MXF".equalsIgnoreCase(format);
        if (matches)
            return "MXF";

        matches = "MOV".equalsIgnoreCase(format);
        if (matches)
            return "MOV";

        boolean isAvi = "AVI".equalsIgnoreCase(format);
        return isAvi ? "AVI" : null;
    }

    public Map<String, Map<VideoClipType, List<Clip>>> loadClips(Context context) {
        return new HashMap<String, Map<VideoClipType, List<Clip>>>();
    }

    /**
     * Scales value into min..max and clamps the result to that range. CONTINUOUS first moves -1..1
     * onto 0..1, so with min 0 and max 100 a value of 0.0 becomes 0.5 and then 50; ABSOLUTE 0.25
     * gives 25. The int cast truncates. Any other mode leaves i at 0, which the clamp turns into
     * min when min is above 0.
     */
    public int scaleValue(double value, int min, int max, MonitorStatus.ControlType mode) {
        int i = 0;
        switch (mode) {
            default:
                break;
            case CONTINUOUS:
                // maps -1..1 onto 0..1, then falls through to the absolute scaling
                value = (value - -1.0D) / 2.0D;
            case ABSOLUTE:
                i = (int) (value * (max - min) + min);
                break;

        }

        // Clamp: below min keeps min, above max gives max, otherwise i.
        if (i >= min) {
            if (max < i) {
                min = max;
            } else {
                min = i;
            }
        }
        return min;
    }

    protected final void setState(CameraModuleBase state) {
        this.state = state;
    }

    /**
     * Position of value within min..max as a fraction clamped to 0..1, e.g. value 75 with min 50
     * and max 100 gives 0.5 and value 120 gives 1.0. When min equals max the division is a
     * floating-point one: value == min yields NaN, which passes both checks, and any other value
     * yields an infinity that clamps to 0 or 1.
     */
    public double clampedProgress(int value, int min, int max) {
        double d = (double) (value - min) / (max - min);
        if (d < 0.0D) {
            d = 0.0D;
        } else if (1.0D < d) {
            d = 1.0D;
        }
        return d;
    }

    /**
     * Builds the HighRes and Proxy clip lists for one drive from its parsed profile. Materials are
     * handled in profile order. Chunk-ready takes are held back until every ordinary clip exists,
     * because their parts come from the flagged clips collected in chunkClips.
     */
    protected final Map<VideoClipType, List<Clip>> buildClipMap(String driveKey, String userName, String password, String url, MediaProfile profile, String nodata) {
        List<Clip> videoClips = new LinkedList<Clip>();
        List<Clip> proxyClips = new LinkedList<Clip>();
        List<Clip> chunkClips = new LinkedList<Clip>();
        List<Material> chunkTakeClips = new LinkedList<Material>();

        boolean highResEnabled = isHighResEnabled();
        String rootDir = url.substring(0, url.lastIndexOf(File.separator));

        for (Material material : profile.getMaterials()) {
            // Deferred to the loop after this one, which needs chunkClips to be complete.
            if (TakeClip.isChunkReady(material, profile)) {
                chunkTakeClips.add(material);

                continue;
            }

            String uri = material.getUri();
            String format = normalizeFormat(material.getType());
            String videoType = material.getVideoType();

            // When the material's own type is unsupported, its components are tried; the last
            // component overwrites uri, format and videoType even if its format is null.
            if (format == null) {
                for (Material.Component component : material.getComponents()) {
                    uri = component.getUri();
                    format = normalizeFormat(component.getType());
                    videoType = component.getVideoType();
                }
            }

            // A material missing any of the three is dropped without logging.
            if (uri != null && (format != null) && (videoType != null)) {
                // Everything before the first separator is dropped, e.g. "./Clip/C0001.MP4"
                // becomes rootDir + "/Clip/C0001.MP4".
                String clipUri = rootDir + uri.substring(uri.indexOf(File.separator));
                String clipRelevantInfoUri = null;

                // Only JPG entries are kept, and if several exist the last one wins; with none the
                // clip has no relevant-info URI.
                for (Material.RelevantInfo i : material.getRelevantInfos()) {
                    String infoUri = i.getUri();
                    String relevantInfoUri = rootDir + infoUri.substring(infoUri.indexOf(File.separator));

                    if (i.getType().equals("JPG")) {
                        clipRelevantInfoUri = relevantInfoUri;
                    }

                }

                VideoClipType type = Clip.getClipType(videoType);
                String xmlPath = material.resolveXmlPath(rootDir, null);
                List<String> allPaths = material.buildAllPaths(rootDir, highResEnabled);
                List<String> groupPaths = material.buildFilePaths(rootDir);
                Clip clip = new Clip(
                        clipUri,
                        xmlPath,
                        clipRelevantInfoUri,
                        allPaths,
                        groupPaths,
                        driveKey,
                        userName,
                        password,
                        nodata,
                        material.getDur(),
                        material.getFps(),
                        format,
                        material.getStatus(),
                        material.resolveFormat(nodata),
                        material.resolveVideoType(nodata),
                        material.getAudioTypes(),
                        material.getUmid(),
                        type,
                        material.getChunkingRec());

                // Flagged clips are chunk parts: they get no index and are kept only for
                // TakeClip.create below.
                if (clip.isFlagged()) {
                    chunkClips.add(clip);

                    continue;
                }

                // Each list numbers its clips independently from 0, so an index is a position
                // within its own list.
                if (type == VideoClipType.Proxy) {
                    clip.setIndex(proxyClips.size());
                    proxyClips.add(clip);
                } else {
                    clip.setIndex(videoClips.size());
                    videoClips.add(clip);

                }

                // The material's proxies are appended right after this clip, so proxy order
                // follows material order.
                addProxyClips(driveKey, userName, password, nodata, material, rootDir, clipRelevantInfoUri, proxyClips);

            }
        }

        // Assembled takes go to the end of the proxy list, continuing its numbering; a null result
        // is skipped.
        for (Material chunkTake : chunkTakeClips) {
            Clip chunkedClip = TakeClip.create(rootDir, chunkTake, chunkClips);

            if (chunkedClip != null) {
                chunkedClip.setIndex(proxyClips.size());
                proxyClips.add(chunkedClip);
            }
        }

        // Every entry still in chunkClips at this point is logged as not displayable and is left
        // out of the result.
        for (Clip chunkClip : chunkClips) {
            if (chunkClip != null) {
                log.error("Unable to display ChunkClip[{}].", chunkClip.getName());
            }

        }

        // Both keys are always present, possibly with empty lists.
        Map<VideoClipType, List<Clip>> ret = new HashMap<VideoClipType, List<Clip>>();
        ret.put(VideoClipType.HighRes, videoClips);
        ret.put(VideoClipType.Proxy, proxyClips);
        return ret;
    }


    /**
     * Appends the material's proxies to list, indexed by their position in it. It does nothing
     * unless the first drive reports both main and proxy clips.
     */
    private void addProxyClips(String driveKey, String userName, String password, String noData, Material material,
                               String rootDir, String relevantInfoUri, List<Clip> list) {
        if (!hasEnabledFirstClip()) {
            return;
        }
        boolean includeLowRes = isHighResEnabled();
        for (Material.Proxy p : material.getProxies()) {
            String proxyUri = p.getUri();
            String proxyFormat = normalizeFormat(p.getType());
            String proxyVideoType = p.getVideoType();
            // A proxy needs a URI, a supported format and a video type that Clip.isProxyUri
            // accepts; anything else is skipped.
            if (proxyUri != null && proxyFormat != null && proxyVideoType != null &&
                    Clip.isProxyUri(proxyVideoType)) {
                String uri = rootDir + proxyUri.substring(proxyUri.indexOf(File.separator));
                // The first path is always prefixed with rootDir. The second keeps the relative
                // parent only when isHighResEnabled is true, so by default both are the same.
                String thumbnailHighResUri = resolveThumbnailPath(driveKey, rootDir, proxyUri, false);
                String thumbnailLowResUri = resolveThumbnailPath(driveKey, rootDir, proxyUri, includeLowRes);
                String proxyDur = p.getDur();
                // Duration and frame rate fall back to the parent material's values when the proxy
                // leaves them empty.
                if (StringUtils.isNullOrEmpty(proxyDur)) {
                    proxyDur = material.getDur();
                }
                String fps = p.getFps();
                if (StringUtils.isNullOrEmpty(fps)) {
                    fps = material.getFps();
                }
                Clip clip = new Clip(uri, thumbnailHighResUri, relevantInfoUri,
                        p.buildPaths(rootDir, thumbnailLowResUri, includeLowRes),
                        p.buildFallbackPaths(rootDir, thumbnailHighResUri),
                        driveKey, userName, password, noData,
                        proxyDur, fps, proxyFormat, p.getStatus(), p.resolveType(noData), p.resolveVideoType(noData), p
                        .getAudioTypes(), p.getUmid(), VideoClipType.Proxy, null);
                clip.setIndex(list.size());
                list.add(clip);
            }
        }
    }

    /**
     * Maps each drive key to its clip lists. A key whose profile URL is empty, or whose read,
     * parse or build throws, maps to null rather than to empty lists, so callers must tell the two
     * apart. A repeated key overwrites the earlier entry.
     */
    protected final Map<String, Map<VideoClipType, List<Clip>>> loadMediaClips(Context context, String userName, String password, MediaStorage pathConverter, String... keys) {
        Map<String, Map<VideoClipType, List<Clip>>> ret = new HashMap<String, Map<VideoClipType, List<Clip>>>();
        for (String key : keys) {
            String mediaUrl = getMediaProfileUrl(key);
            if (!StringUtils.isNullOrEmpty(mediaUrl)) {
                try {
                    log.info("mediapro url=" + mediaUrl);
                    String mp = pathConverter.getSetting(mediaUrl);
                    log.info("mediapro data=" + mp);
                    MediaProfile profile = new MediaProfile(XmlDocumentParser.parseString(mp));
                    // The profile's source is its directory, the same rootDir that buildClipMap
                    // derives.
                    profile.setSource(mediaUrl.substring(0, mediaUrl.lastIndexOf(File.separator)));
                    String nodata = context.getString(R.string.nodata);
                    Map<VideoClipType, List<Clip>> map = new HashMap<VideoClipType, List<Clip>>();
                    Map<VideoClipType, List<Clip>> clipMap = buildClipMap(key, userName, password, mediaUrl, profile, nodata);
                    // Copies each linked list into a new ArrayList while logging every clip.
                    for (Map.Entry<VideoClipType, List<Clip>> entry : clipMap.entrySet()) {
                        List<Clip> list = new ArrayList<Clip>();
                        for (Clip clip : entry.getValue()) {
                            log.info(key + " type = " + entry.getKey() + " clip = " + clip);
                            list.add(clip);
                        }
                        map.put(entry.getKey(), list);
                    }
                    ret.put(key, map);
                } catch (Exception e) {
                    log.info(e.getMessage(), e);
                    ret.put(key, null);
                }
            } else {
                log.info(key + " is empty.");
                ret.put(key, null);
            }
        }
        return ret;
    }


    /**
     * A clip with a thumbnail is downloaded over HTTP with the given credentials; any other clip
     * gets a frame from its video URI. Either path returns null on any failure, because exceptions
     * are only logged.
     */
    protected Bitmap loadThumbnail(Clip clip, String userName, String password) {
        Bitmap bitmap = null;
        String uri = clip.getThumbnailUriResolved(false, true);

        if (clip.hasThumbnail()) {
            HttpConnection connection = null;
            InputStream is = null;
            InputStream soureceStream = null;
            InputStream exifStream = null;
            ByteArrayOutputStream baos = null;
            try {
                connection = new HttpConnection(uri, userName, password, "GET");
                is = connection.getInputStream();
                baos = new ByteArrayOutputStream();
                int read = 0;
                byte[] buf = new byte[1024];
                // Reads the whole response into memory before decoding, so the bytes can be read
                // twice.
                while ((read = is.read(buf)) > -1) {
                    baos.write(buf, 0, read);
                }
                baos.flush();
                baos.close();
                // one copy of the bytes is decoded, the other one is read for the EXIF orientation
                soureceStream = new ByteArrayInputStream(baos.toByteArray());
                exifStream = new ByteArrayInputStream(baos.toByteArray());
                bitmap = BitmapFactory.decodeStream(soureceStream);
                if (bitmap != null) {
                    // Rotation only runs on a successful decode; a null bitmap from BitmapFactory
                    // is returned as is.
                    bitmap = rotateByExif(exifStream, bitmap, uri);
                }
            } catch (Exception e) {
                log.debug(e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        log.debug(e.getMessage(), e);
                    }
                }
                StreamUtils.close(is);
                StreamUtils.close(soureceStream);
                StreamUtils.close(exifStream);
                StreamUtils.close(baos);
            }
            return bitmap;
        }

        // Fallback for clips without a thumbnail: one frame from the remote video.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // This path authenticates with the clip's own credentials, not userName and
            // password; headers are built only when at least one of them is non-null.
            String authUser = clip.getUserName();
            String authPassword = clip.getPassword();
            Map<String, String> header = new HashMap<String, String>();
            if (authUser != null || authPassword != null) {
                HttpAuthClient client = new HttpAuthClient(uri, "GET", authUser, authPassword);
                header = client.fetchAuthHeaders(0, 0);
            }

            mmr.setDataSource(uri, header);
            // A negative time asks the retriever for any frame it considers representative.
            bitmap = mmr.getFrameAtTime(-1);
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                log.info(e.getMessage(), e);
            }
        }
        return bitmap;
    }

    /**
     * Reads the EXIF orientation and rotates the bitmap to match. From API 24 ExifInterface reads
     * the stream directly. Before that, the bytes are written to a temporary file under the app's
     * files root, read by path and deleted. Any failure leaves orientation at 0, and the bitmap is
     * returned unrotated.
     */
    private Bitmap rotateByExif(InputStream source, Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        boolean rotated = false;
        int orientation = 0;
        InputStream rotationTargetStream = source;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface exifInterface = new ExifInterface(rotationTargetStream);
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } else {
                File f = new File(path);
                // The temporary name reuses the last segment of the URI, under a tmp_thumbnail
                // folder.
                String tempPath = "tmp_thumbnail" + File.separator + f.getName();
                AppDirectory d = AppDirectory.getFilesRoot();
                d.writeStream(tempPath, source);
                f = d.resolve(tempPath);
                ExifInterface exifInterface = new ExifInterface(f.getAbsolutePath());
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                d.deleteFile(tempPath);
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }
        Matrix matrix = new Matrix();
        // Only the three plain rotations are handled; mirrored and transposed orientations, or an
        // undefined one, leave the bitmap as it is.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                rotated = true;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                rotated = true;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // -90 is the same turn as 270 clockwise.
                matrix.postRotate(-90);
                rotated = true;
                break;
        }
        if (rotated) {
            // The filter flag smooths the rotated pixels; a new bitmap is returned only when a
            // rotation applies.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Default off. It decides whether buildAllPaths includes high-res paths and whether proxy
     * thumbnail paths stay relative.
     */
    protected boolean isHighResEnabled() {
       return  false;
    }

    /**
     * The media profile URI of a mounted drive of the wireless module, or "" for an unknown or
     * unmounted drive.
     */
    public String getMediaProfileUrl(String driveKey) {
        DriveInfo drive = getModel().getWirelessModuleStatus().getDriveStatus().findDriveInfo(driveKey);
        return (drive != null && drive.isMounted()) ? drive.getMediaProfileUri() : "";
    }

    /**
     * The media profile URI of the device's own disc drive ("extdisc"), or "" when it has none.
     */
    public String getMediaProfileUrl() {
        // Unlike the keyed version, the drive's mounted state is not checked here.
        DriveInfo drive = getModel().getWirelessModuleStatus().getDriveStatus().findDriveInfo("extdisc");
        return drive != null ? drive.getMediaProfileUri() : "";
    }

    /**
     * A stored clip URI as this device is reached now; unchanged unless a subclass reaches the
     * device another way (e.g. through a tunnel).
     */
    public String resolveUri(String uri) {
        return uri;
    }

    /**
     * Returns "" unless the drive exists and its ProxyNrtMetaInfo reports a clip; then
     * ProxyNrtMetaInfo builds the path from the proxy's parent folder and file name.
     */
    private String resolveThumbnailPath(String driveKey, String rootDir, String realUri, boolean highResPath) {
        WirelessModuleStatus wirelessStatus = this.model.getWirelessModuleStatus();
        DriveInfo drive = wirelessStatus.getDriveStatus().findDriveInfo(driveKey);
        if (drive != null) {
            ProxyNrtMetaInfo p = drive.getProxyNrtMetaInfo();
            if (p != null && p.isClip()) {
                File f = new File(realUri);
                String parent = f.getParent();
                // Strips the leading dot so the folder can follow rootDir, e.g. "./Sub/a.mp4"
                // gives "/Sub".
                if (parent.startsWith("./")) {
                    parent = parent.substring(1);
                }
                // With highResPath false the folder becomes absolute, e.g. rootDir + "/Sub"; with
                // true it stays "/Sub".
                if (!highResPath) {
                    parent = rootDir + parent;
                }
                return p.resolvePath(parent, f.getName());
            }
        }
        return "";
    }

}
