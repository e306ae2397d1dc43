/*
 * The lifecycle shared by the stream players: a view and a listener are attached, then initialize,
 * play, pause, reset and clean drive playback, and the listener receives size, metadata,
 * resolution and network status.
 */
package app.stream.view;

import android.view.SurfaceView;

import com.draratro.promobile.cbmexternal.avsink.PacketMeta;

public interface StreamPlayer {
  interface PlayerListener {
    void onSizeChanged(int width, int height);
    void onPacketMeta(PacketMeta packetMeta);
    void onInfo(String resolution);
    void onNetworkStatus(boolean started, int loss);
  };

  void setSurfaceView(SurfaceView surfaceView);

  void setListener(PlayerListener listener);

  void reset();

  void pause();

  void initialize();

  void play();

  void clean();
}
