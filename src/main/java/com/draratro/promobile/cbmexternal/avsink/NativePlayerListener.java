/*
 * Callbacks handed to AVSink.init so the native side can report start and stop, overflows, network
 * statistics, timecodes and per-frame video details with PacketMeta.
 */
package com.draratro.promobile.cbmexternal.avsink;

public interface NativePlayerListener {
  void onDecOverflow();
  void onNetworkStatus(int latency, int frameLost, int nalCorrupted, final int mbErrors);
  void onPlayerStarted();
  void onPlayerStopped(int errNo);
  void onRenOverflow();
  void onTimeCodesReceived(int[] timecode, int[] exTimecode, int drop);
  void onVideoReceived(int width, int height, int pitch, final int bufferSize, PacketMeta meta);
}
