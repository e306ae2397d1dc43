/*
 * Drives one VideoPlayer on a RatioSurfaceView, coordinating two events that can arrive in either
 * order: media info from setMediaInfo and surface creation from the SurfaceHolder callback.
 * Whichever arrives second calls startPlayer, which builds a Clip from the paths and the
 * ClipListModel's timing and prepares the player. onPrepared then attaches the surface, and
 * onFirstFrame marks the player STABLE and starts playback. PlayerStatus is the state every entry
 * point checks, and play and pause reach the player only once it is STABLE. Progress, play-state
 * changes and errors go out through a PlayerCallback, and release ends the cycle.
 */
package app.video.player;

import android.content.Context;
import android.view.SurfaceHolder;

import app.clip.list.ClipListBase;
import app.clip.list.ClipListModel;
import app.util.StringUtils;
import ui.video.RatioSurfaceView;

import com.draratro.promobile.ctbm.common.utilities.player.Clip;
import com.draratro.promobile.ctbm.common.utilities.player.PlayerControl;
import com.draratro.promobile.ctbm.common.utilities.player.PlayerListener;
import com.draratro.promobile.ctbm.common.utilities.player.VideoPlayer;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurfacePlayerController extends ClipListBase implements PlayerListener {

    private static final Logger LOG = LoggerFactory.getLogger(SurfacePlayerController.class);

    private final ClipListModel settings;
    private Context context;
    private com.draratro.promobile.ctbm.common.utilities.player.VideoPlayer player;

    private SurfaceHolder surfaceHolder;
    private RatioSurfaceView videoView;
    private String mediaPath;
    private String mediaAltPath;
    private String mediaExtraPath;
    /**
     * Lifecycle state; each callback acts only in the states named in its switch and logs any
     * other state.
     */
    private PlayerStatus status;
    /**
     * Requested play state, changed by play and pause even before the player is STABLE and read by
     * togglePlay to choose between them; it starts true.
     */
    private boolean playing;
    private PlayerCallback callback;
    /**
     * Frame range from setPlaybackRange; null means the full clip when the player is built.
     */
    private Integer startPosition;
    private Integer endPosition;

    public SurfacePlayerController(Context context, ClipListModel settings, RatioSurfaceView view) {
        super();
        this.settings = settings;
        // Installs the no-op callback, so callback is never null even before a caller sets one.
        setCallback(null);

        this.context = context;
        this.player = null;
        this.videoView = view;
        this.surfaceHolder = view.getHolder();
        // surfaceCallback is already assigned here because instance field initializers run before
        // the constructor body.
        this.surfaceHolder.addCallback(this.surfaceCallback);
        this.status = PlayerStatus.CREATED;
        this.playing = true;
        this.startPosition = null;
        this.endPosition = null;
    }

    private void createPlayer() {
        try {
            setStatus(PlayerStatus.PREPARING);
            // Alternate and extra paths are passed only when the media path starts with "http",
            // otherwise empty strings; with no range set a 300-frame clip gets start 0 and end
            // 299.
            Clip clip = new Clip(this.mediaPath, true,
                    this.mediaPath.startsWith("http") ? this.mediaAltPath : "",
                    this.mediaPath.startsWith("http") ? this.mediaExtraPath : "",
                    "", settings.getPlayer().getFirstTimecode(),
                    this.settings.getPlayer().getFrameRate(),
                    this.startPosition != null ? this.startPosition : 0,
                    this.endPosition != null ? this.endPosition : this.settings.getPlayer().getDurationFrames() - 1,
                    this.settings.getPlayer().getDurationFrames(),
                    this.settings.getTimestamp(),
                    false);
            this.player = new VideoPlayer(this.context, clip, this);
            // onPrepared continues the sequence only while the status is still PREPARING.
            this.player.prepare();
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
            // A failure while building goes through the same path as player errors, which releases
            // whatever was built and notifies the callback.
            onError(this.player, false);
        }
    }

    private void startPlayer() {
        LOG.debug("startPlayer mMediaFilePath=" + this.mediaPath);
        try {
            // Both callers run this while the status still names the earlier of the two events, so
            // these two states mean the surface and the media info are now both present.
            switch (this.status) {
                case SURFACE_CREATED:
                case MEDIA_INFO_SET:
                    createPlayer();
                    break;
                default:
                    LOG.error("StartPlayer error Status:" + this.status);
                    break;
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }


    @Override
    public void stopPlayback() {
        if (this.player != null) {
            this.player.cancelPendingSeek();
        }
    }

    @Override
    public void togglePlay() {
        LOG.debug("togglePlay");
        try {
            if (this.playing) {
                pause();
            } else {
                play();
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    public void play() {
        LOG.debug("play");
        try {
            this.playing = true;
            // Listeners are told at once, even before the player is STABLE; onFirstFrame calls
            // play again once it is.
            this.callback.onPlaybackChanged(true);
            if (this.status.equals(PlayerStatus.STABLE)) {
                this.player.play();
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    @Override
    public void onCompletion(PlayerControl player) {
        // Reaching the end pauses, so the flag and listeners show stopped and the next togglePlay
        // calls play.
        pause();
    }

    @Override
    public void pause() {
        LOG.debug("pause");
        try {
            this.playing = false;
            this.callback.onPlaybackChanged(false);
            // Outside STABLE only the flag changes, so a pause before the first frame is undone by
            // the play that onFirstFrame calls.
            if (this.status.equals(PlayerStatus.STABLE)) {
                this.player.pause();
            } else {
                LOG.error("Pause error PlayerStatus:" + this.status);
            }
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    @Override
    public void seekTo(int msec) {
        try {
            this.player.seekTo(msec);
        } catch (Exception e) {
            LOG.debug(e.getMessage(), e);
        }
    }

    @Override
    public void onPrepared(PlayerControl player) {
        switch (this.status) {
            case PREPARING:
                this.player.attachSurface(videoView);
                setStatus(PlayerStatus.SURFACE_SETTING);
                break;
            default:
                LOG.debug("onPrepare Illegal Status:" + this.status);
                break;
        }
    }

    @Override
    public void onFirstFrame(PlayerControl player) {
        switch (this.status) {
            case SURFACE_SETTING:
                LOG.debug("onReadyForPlay play");
                setStatus(PlayerStatus.STABLE);
                // Starts playback and sets the requested flag true, whatever it was before.
                play();
                break;
            default:
                LOG.debug("onPrepare Illegal Status:" + this.status);
                break;
        }
    }

    @Override
    public void onSeekFinished(PlayerControl player) {
    }

    @Override
    public void setPlaybackRange(int inPoint, int duration) {
        // Stored so a player built later uses the range; a live player also gets it directly.
        this.startPosition = inPoint;
        this.endPosition = duration;
        if (this.player != null) {
            this.player.setInPoint(inPoint);
            this.player.setDuration(duration);
        }
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        // A null callback is replaced by one whose methods do nothing, so the rest of the class
        // needs no null checks.
        this.callback = callback != null ? callback : new PlayerCallback() {
            @Override public void onProgress(int time) { return; }
            @Override public void onPlaybackChanged(boolean isPlaying) { return; }
            @Override public void onError(String message, boolean surfacePreparing, String lowPath, String anzPath, String extraPath) { return; }
        };
    }

    @Override
    public void setMediaInfo(String mediaFilePath, String mediaAltPath, String thumbnailUrl) {
        LOG.debug("setMediaInfo mediaFilePath=" + mediaFilePath);
        // Accepted only before a player is built; the main path goes through
        // StringUtils.encodeUrl, the other two are kept as given.
        switch (this.status) {
            case CREATED:
            case SURFACE_CREATED:
                this.mediaPath = StringUtils.encodeUrl(mediaFilePath);
                this.mediaAltPath = mediaAltPath;
                this.mediaExtraPath = thumbnailUrl;
                // If the surface already exists, this is the second of the two events and setup
                // starts now; otherwise surfaceCreated starts it.
                if (this.status.equals(PlayerStatus.SURFACE_CREATED)) {
                    startPlayer();
                } else {
                    setStatus(PlayerStatus.MEDIA_INFO_SET);
                }
                break;
            default:
                LOG.error("Error Player Status:" + this.status);
                break;
        }
    }


    @Override
    public void onReleased() {

    }
    @Override
    public void onError(PlayerControl player, boolean surfacePreparing) {
        // Nothing leaves ERROR except release, so only the first error notifies the callback.
        switch (this.status) {
            case RELEASED:
            case ERROR:
                LOG.info("Already stopped.");
                break;
            default:

                setStatus(PlayerStatus.ERROR);
                if (this.player != null) {
                    this.player.release();
                }
                this.player = null;

                // The error carries the stored paths so the callback can tell which media failed;
                // a stopped notice follows.
                this.callback.onError(this.context.getString(R.string.error_failed_to_get_clip), surfacePreparing, this.mediaPath, this.mediaAltPath, this.mediaExtraPath);
                this.callback.onPlaybackChanged(false);
                break;
        }
    }

    @Override
    public void onPositionChanged(PlayerControl player, int position) {
        this.callback.onProgress(position);
    }

    @Override
    public void pauseOnStop() {
        pause();
    }

    @Override
    public void release() {
        LOG.debug("release");
        // Repeat calls do nothing; the finally block sets RELEASED even if the player's release
        // throws.
        if (!PlayerStatus.RELEASED.equals(this.status)) {
            try {
                if (this.player != null) {
                    this.player.release();
                    this.player = null;
                }
            } catch (Exception e) {
                LOG.debug(e.getMessage(), e);
            } finally {
                setStatus(PlayerStatus.RELEASED);
            }
        }
    }

    private void setStatus(PlayerStatus status) {
        LOG.info("PlayerStatus " + this.status + " -> " + status);
        this.status = status;
    }

    private enum PlayerStatus {
        CREATED,
        MEDIA_INFO_SET,
        SURFACE_CREATED,
        PREPARING,
        SURFACE_SETTING,
        STABLE,
        ERROR,
        RELEASED
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LOG.debug("surfaceCreated");

            switch (SurfacePlayerController.this.status) {
                case CREATED:
                    // No media info yet, so the surface is recorded and setMediaInfo starts the
                    // player later.
                    setStatus(PlayerStatus.SURFACE_CREATED);
                    break;
                case MEDIA_INFO_SET:
                    startPlayer();
                    break;
                default:
                    LOG.warn("Warn surfaceCreated invalid Status:" + SurfacePlayerController.this.status);
                    break;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LOG.debug("surfaceChanged width=" + width + " height=" + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LOG.debug("surfaceDestroyed");
            switch (SurfacePlayerController.this.status) {
                // Losing the surface undoes its half of startup, or drops a built or building
                // player and falls back to MEDIA_INFO_SET, so the next surfaceCreated builds a new
                // player from the stored media info and range.
                case SURFACE_CREATED:
                    setStatus(PlayerStatus.CREATED);
                    break;
                case PREPARING:
                case SURFACE_SETTING:
                case STABLE:
                    SurfacePlayerController.this.player.release();
                    SurfacePlayerController.this.player = null;
                    setStatus(PlayerStatus.MEDIA_INFO_SET);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives progress positions, requested play-state changes and errors with the media paths;
     * setCallback puts a no-op version in place of null.
     */
    public interface PlayerCallback {
        void onProgress(int time);

        void onPlaybackChanged(boolean isPlaying);

        void onError(String message, boolean surfacePreparing, String lowPath, String anzPath, String extraPath);
    }

}
