/*
 * JNI stand-in for the native library "wlutil", which AVSink and JniGLESBridge
 * (com.draratro.promobile.cbmexternal.avsink) load before "wfd_player" (outside code that can't be had).
 * It exists so that System.loadLibrary("wlutil") succeeds; it exports no natives of its own: the
 * players' natives are all in the "wfd_player" stand-in.
 */
int wlutil_standin_loaded = 1;
