/*
 * Builds a map from drive key to clips grouped by video clip type, combining clips from the
 * providers held by a ClipSet with clips found in local storage. Remote clips are gathered first
 * from the thumbnail provider and sometimes also from the extra clip provider. Each remote clip is
 * then linked to copies of same-source clips of a different type. Local clips are read by
 * LocalClipLoader and filed under the "localstorage" key as Proxy clips, and they take part in no
 * linking.
 */
package app.clip;

import android.content.Context;

import app.clip.Clip.VideoClipType;
import app.connector.model.CameraConnectionInfo;
import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clip loader
 */
public final class ClipLoader {
    private static final Logger logger = LoggerFactory.getLogger(ClipLoader.class);

    /**
     * Clip loader constructor
     */
    private ClipLoader() {
        // no-op
    }

    /**
     * 動画リストをドライブごとに取得し、同じ動画だが異なる種別のファイルをリレーションクリップとして動画リストに設定する。
     *
     * @param context     context
     * @param clipSet     clip set
     * @param localLoad   load local clips
     * @param remoteLoad  load remote clips
     * @return clip map keyed by drive
     */
    public static Map<String, Map<VideoClipType, List<Clip>>> load(Context context, ClipSet clipSet, boolean localLoad, boolean remoteLoad) {
        logger.debug( "load : localLoad = " + localLoad + " remoteLoad = " + remoteLoad );
        Map<String, Map<VideoClipType, List<Clip>>> clipMap = new HashMap<>();
        // With remoteLoad false the empty map above is kept, so both flags false return an empty
        // map.
        if (remoteLoad) {
            clipMap = loadRemote(context, clipSet);
        }
        // Local clips are added after linking, so remote clips never list local ones as relevant,
        // and a remote entry keyed "localstorage" would be replaced.
        if (localLoad) {
            clipMap.putAll(loadLocal(context));
        }
        return clipMap;
    }

    /**
     * ローカルストレージのクリップを取得する
     */
    private static Map<String, Map<VideoClipType, List<Clip>>> loadLocal(Context context) {
        LocalClipLoader clipLoader = new LocalClipLoader();
        List<Clip> videoLocalList = clipLoader.loadClips(context);
        Map<VideoClipType, List<Clip>> clipsLinkedHashMap = new HashMap<>();
        clipsLinkedHashMap.put(VideoClipType.Proxy, videoLocalList);
        Map<String, Map<VideoClipType, List<Clip>>> clipMap = new HashMap<>();
        clipMap.put("localstorage", clipsLinkedHashMap);
        return clipMap;
    }

    /**
     * リモートストレージのクリップを取得する
     */
    private static Map<String, Map<VideoClipType, List<Clip>>> loadRemote(Context context, ClipSet clipSet) {
        Map<String, Map<VideoClipType, List<Clip>>> clipMap = new HashMap<>();
        ThumbnailProvider thumbnailProvider = clipSet.getThumbnailProvider();

        if (thumbnailProvider != null) {
            // Provider results are merged by drive key; on a key also returned by the extra
            // provider below, the later entry wins.
            clipMap.putAll(thumbnailProvider.loadClips(context));

            CameraConnectionInfo camera = clipSet.getCameraConnectionInfo();
            // Extra clips are loaded only when the connection is not enabled but a device is
            // present.
            if (!camera.isEnabled() && camera.hasDevice()) {
                Map<String, Map<VideoClipType, List<Clip>>> metadataClipMap = clipSet.getExtraClipProvider().loadClips(context);
                clipMap.putAll(metadataClipMap);
            }
            logger.debug("clip map size=" + clipMap.size());

            boolean hasDriveKey = clipSet.hasDriveKey();

            // Linking runs on the merged map, so clips from both providers can be related to each
            // other.
            linkAll(clipMap, hasDriveKey);
        }
        return clipMap;
    }

    /**
     * 動画リストに対してより同じ動画のファイル種別が違うほかの動画をリレーションクリップとしてリンクします。
     */
    private static void linkAll(Map<String, Map<VideoClipType, List<Clip>>> clipMap, boolean hasDrivekey) {
        for (Map.Entry<String, Map<VideoClipType, List<Clip>>> entry : clipMap.entrySet()) {
            Map<VideoClipType, List<Clip>> clipTypeMap = entry.getValue();
            if (clipTypeMap != null) {
                for (Map.Entry<VideoClipType, List<Clip>> typeEntry : clipTypeMap.entrySet()) {
                    List<Clip> clips = typeEntry.getValue();
                    if (clips != null) {
                        for (Clip clip : clips) {
                            linkClip(clip, clipMap, hasDrivekey);
                        }
                    }
                }
            }
        }
    }

    /**
     * 同一クリップのファイル種別が異なる動画リストを取得してclipにリンクします
     * hasDrivekey が true なら同じドライブのみ、false なら他のドライブのみを対象とする。
     */
    private static void linkClip(Clip clip, Map<String, Map<VideoClipType, List<Clip>>> clipListMap, boolean hasDrivekey) {
        // For each drive that passes the filter and each clip type other than this clip's own, at
        // most one clip is taken: a copy of the first same-source clip in that list. For example,
        // two same-source clips in one other-type list give one relevant clip, the first of them.
        List<Clip> relevantClips = new ArrayList<>();
        for (Map.Entry<String, Map<VideoClipType, List<Clip>>> entry : clipListMap.entrySet()) {
            boolean isSameDriveType = entry.getKey().equals(clip.getDriveKey());

            // With hasDrivekey true only the drive whose key equals the clip's drive key is
            // searched; with false that drive is skipped and all others are searched.
            if (hasDrivekey && !isSameDriveType) {
                continue;
            }
            if (!hasDrivekey && isSameDriveType) {
                continue;
            }

            Map<VideoClipType, List<Clip>> clips = entry.getValue();
            if (clips != null) {
                for (Map.Entry<VideoClipType, List<Clip>> typeEntry : clips.entrySet()) {
                    if (!typeEntry.getKey().equals(clip.getVideoClipType())) {
                        List<Clip> clipList = typeEntry.getValue();
                        if (clipList != null) {
                            for (Clip comparClip : clipList) {
                                if (clip.isSameSource(comparClip)) {
                                    relevantClips.add(comparClip.copy());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The collected list, possibly empty, is handed to the clip.
        clip.setRelevantClips(relevantClips);
    }
}
