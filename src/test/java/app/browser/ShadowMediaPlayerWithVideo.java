package app.browser;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * A MediaPlayer that reports its video's size while it prepares, as on a phone (Robolectric's
 * reports none), so that the app's player, which sizes its surface by it, starts.
 */
@Implements(MediaPlayer.class)
public class ShadowMediaPlayerWithVideo extends ShadowMediaPlayer {

    @RealObject
    private MediaPlayer player;

    @Override
    @Implementation
    protected void prepareAsync() {
        super.prepareAsync();
        MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        if (listener != null) {
            listener.onVideoSizeChanged(player, 1280, 720);
        }
    }
}
