package app.clip.list;

import app.video.player.SurfacePlayerController;

/**
 * The playback side of the player screen: what its screen controller drives, whether a surface
 * player exists or not. empty() gives one that does nothing, held while no surface exists.
 */
public abstract class ClipListBase {

    public abstract void stopPlayback();

    public abstract void togglePlay();

    public abstract void pause();

    public abstract void seekTo(int msec);

    public abstract void setPlaybackRange(int inPoint, int duration);

    public abstract void setCallback(SurfacePlayerController.PlayerCallback callback);

    public abstract void setMediaInfo(String mediaFilePath, String mediaAltPath, String thumbnailUrl);

    public abstract void pauseOnStop();

    public abstract void release();

    public static ClipListBase empty() {
        return new ClipListBase() {
            @Override public void stopPlayback() { }
            @Override public void togglePlay() { }
            @Override public void pause() { }
            @Override public void seekTo(int msec) { }
            @Override public void setPlaybackRange(int inPoint, int duration) { }
            @Override public void setCallback(SurfacePlayerController.PlayerCallback callback) { }
            @Override public void setMediaInfo(String mediaFilePath, String mediaAltPath, String thumbnailUrl) { }
            @Override public void pauseOnStop() { }
            @Override public void release() { }
        };
    }
}
