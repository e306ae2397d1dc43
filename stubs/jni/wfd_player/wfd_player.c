/*
 * JNI stand-in for the native library "wfd_player" (an RTSP player and GLES renderer behind
 * com.draratro.promobile.cbmexternal.avsink.AVSink and JniGLESBridge; outside code that can't be had).
 * A plain stand-in: it receives no RTSP and draws nothing, but keeps the player's state and calls the
 * NativePlayerListener the way the app expects, so app.stream.view.AvSinkPlayer's code runs:
 *   AVSink.init        keeps the listener (a global reference) and the URL it was given
 *   AVSink.play        reports onPlayerStarted
 *   AVSink.pause       reports onPlayerStopped(0) when it was playing
 *   AVSink.deinit      reports onPlayerStopped(0) when it was playing, then drops the listener
 *   AVSink.setSurface  keeps whether a surface is set
 *   JniGLESBridge.*    no drawing (no frames arrive)
 */
#include <jni.h>
#include <pthread.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject listener = NULL;
static int playing = 0;
static int has_surface = 0;

static void report(JNIEnv *env, jobject l, const char *name, const char *sig, int arg) {
  jclass c = (*env)->GetObjectClass(env, l);
  jmethodID m = (*env)->GetMethodID(env, c, name, sig);
  if (m == NULL) { (*env)->ExceptionClear(env); return; }
  if (sig[1] == 'I') (*env)->CallVoidMethod(env, l, m, (jint) arg);
  else (*env)->CallVoidMethod(env, l, m);
}

/* Takes the listener out of the lock when it is to be told something. */
static jobject take_if(JNIEnv *env, int cond) {
  jobject l = NULL;
  if (cond && listener != NULL) l = (*env)->NewLocalRef(env, listener);
  return l;
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_AVSink_init(JNIEnv *env, jclass cls,
    jstring iface, jint connectTimeout, jint receiveTimeout, jboolean audio, jboolean video,
    jboolean debugFiber, jobject l) {
  pthread_mutex_lock(&lock);
  if (listener != NULL) (*env)->DeleteGlobalRef(env, listener);
  listener = (l != NULL) ? (*env)->NewGlobalRef(env, l) : NULL;
  playing = 0;
  pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_AVSink_play(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  jobject l = take_if(env, !playing);
  if (l != NULL) playing = 1;
  pthread_mutex_unlock(&lock);
  if (l != NULL) { report(env, l, "onPlayerStarted", "()V", 0); (*env)->DeleteLocalRef(env, l); }
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_AVSink_pause(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  jobject l = take_if(env, playing);
  playing = 0;
  pthread_mutex_unlock(&lock);
  if (l != NULL) { report(env, l, "onPlayerStopped", "(I)V", 0); (*env)->DeleteLocalRef(env, l); }
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_AVSink_deinit(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  jobject l = take_if(env, playing);
  playing = 0;
  if (listener != NULL) { (*env)->DeleteGlobalRef(env, listener); listener = NULL; }
  pthread_mutex_unlock(&lock);
  if (l != NULL) { report(env, l, "onPlayerStopped", "(I)V", 0); (*env)->DeleteLocalRef(env, l); }
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_AVSink_setSurface(JNIEnv *env, jclass cls,
    jobject surface) {
  pthread_mutex_lock(&lock);
  has_surface = (surface != NULL);
  pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_JniGLESBridge_onDrawFrame(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_JniGLESBridge_onSurfaceChanged(JNIEnv *env, jclass cls,
    jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_JniGLESBridge_onSurfaceCreated(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_JniGLESBridge_onSurfaceDestroyed(JNIEnv *env, jclass cls) {}
