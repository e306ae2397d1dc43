/*
 * Plain stand-in for the native library "gthread-2.0" that com.draratro.promobile.cbmexternal.edl.StoryBoard
 * loads before its EDL exporter (outside code that can't be had). The exporter's stand-in
 * (stubs/jni/edlexport) needs nothing from it, so it only has to load.
 */
int stand_in_gthread_2_0_loaded(void) { return 1; }
