/*
 * Exposes a native media player as static methods with no handle or instance. The static block
 * loads four native libraries in order before any native call, and init hands over a
 * NativePlayerListener for callbacks.
 */
package com.draratro.promobile.cbmexternal.avsink;

import android.view.Surface;

public class AVSink {
  static {
    System.loadLibrary("wlutil");
    System.loadLibrary("wlrtsp");
    System.loadLibrary("atdfec");
    System.loadLibrary("wfd_player");
  }

  public static native void deinit();
  public static native void init(String iface, int connectTimeout, int receiveTimeout,
      boolean isEnableAudio, boolean isEnableVideo, boolean isEnableDebugFiber, NativePlayerListener listener);
  public static native void pause();
  public static native void play();
  public static native void setSurface(Surface surface);
}
