/*
 * Plain stand-in for the native library "com-api" that com.draratro.promobile.cbmexternal.edl.StoryBoard
 * loads before its EDL exporter (outside code that can't be had). The exporter's stand-in
 * (stubs/jni/edlexport) needs nothing from it, so it only has to load.
 */
int stand_in_com_api_loaded(void) { return 1; }
