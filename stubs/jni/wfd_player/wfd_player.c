/*
 * JNI stand-in for the native library "wfd_player" (an RTSP player and GLES renderer behind
 * com.draratro.promobile.cbmexternal.avsink.AVSink and JniGLESBridge; outside code that can't be had).
 * A plain stand-in: it decodes and draws nothing, but keeps the player's state, receives the stream
 * the URL names and calls the NativePlayerListener the way the app expects, so
 * app.stream.view.AvSinkPlayer's code runs:
 *   AVSink.init        keeps the listener (a global reference) and the URL it was given
 *   AVSink.play        reports onPlayerStarted; with an rtsp://host:port/path URL it starts a receiver:
 *                      DESCRIBE, SETUP (RTP over the RTSP connection, interleaved 0-1), PLAY, then for
 *                      each RTP packet on channel 0 whose header extension holds the stand-in camera's
 *                      two words (timecode BCD hh mm ss ff; width, height 16 bits each, big endian) it
 *                      reports onVideoReceived(width, height, width, payload length, PacketMeta with
 *                      that timecode, drop frame 0). Packets without that extension are dropped.
 *   AVSink.pause       stops the receiver; reports onPlayerStopped(0) when it was playing
 *   AVSink.deinit      the same, then drops the listener
 *   AVSink.setSurface  keeps whether a surface is set
 *   JniGLESBridge.*    no drawing
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject listener = NULL;
static int playing = 0;
static int has_surface = 0;
static JavaVM *vm = NULL;
static jclass meta_class = NULL;
static char url[512];
static pthread_t receiver;
static int receiving = 0;
static volatile int stop = 0;
static int sock = -1;

static int read_full(int fd, unsigned char *b, int n) {
  for (int off = 0; off < n;) {
    int r = (int) recv(fd, b + off, n - off, 0);
    if (r <= 0) return -1;
    off += r;
  }
  return 0;
}

/* Sends one request and reads its response head and body (Content-Length); 0 on "200". */
static int rtsp(int fd, const char *method, int cseq, const char *extra) {
  char req[1024], head[2048];
  int n = snprintf(req, sizeof req, "%s %s RTSP/1.0\r\nCSeq: %d\r\n%s\r\n", method, url, cseq, extra);
  if (send(fd, req, n, 0) != n) return -1;
  int len = 0;
  while (len < (int) sizeof head - 1 && (len < 4 || memcmp(head + len - 4, "\r\n\r\n", 4) != 0)) {
    if (recv(fd, head + len, 1, 0) != 1) return -1;
    len++;
  }
  head[len] = 0;
  char *cl = strstr(head, "Content-Length:");
  for (int body = cl ? atoi(cl + 15) : 0; body > 0; body--) {
    unsigned char c;
    if (recv(fd, &c, 1, 0) != 1) return -1;
  }
  return strncmp(head, "RTSP/1.0 200", 12) == 0 ? 0 : -1;
}

static void *receive(void *arg) {
  JNIEnv *env;
  if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) return NULL;
  char host[256];
  int port = 554;
  const char *h = strstr(url, "://");
  h = h ? h + 3 : url;
  size_t hl = strcspn(h, ":/");
  if (hl >= sizeof host) hl = sizeof host - 1;
  memcpy(host, h, hl);
  host[hl] = 0;
  if (h[hl] == ':') port = atoi(h + hl + 1);
  char ports[16];
  snprintf(ports, sizeof ports, "%d", port);
  struct addrinfo hints = {0}, *ai = NULL;
  hints.ai_socktype = SOCK_STREAM;
  int fd = -1;
  if (getaddrinfo(host, ports, &hints, &ai) == 0) {
    fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
    if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) { close(fd); fd = -1; }
    freeaddrinfo(ai);
  }
  pthread_mutex_lock(&lock);
  sock = fd;
  if (stop && fd >= 0) shutdown(fd, SHUT_RDWR);
  pthread_mutex_unlock(&lock);
  if (fd >= 0 && rtsp(fd, "DESCRIBE", 1, "Accept: application/sdp\r\n") == 0
      && rtsp(fd, "SETUP", 2, "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n") == 0
      && rtsp(fd, "PLAY", 3, "") == 0) {
    unsigned char frame[4], pkt[65536];
    while (!stop && read_full(fd, frame, 4) == 0 && frame[0] == '$') {
      int n = (frame[2] << 8) | frame[3];
      if (read_full(fd, pkt, n) != 0) break;
      /* RTP: 12-byte header, CSRCs, then (X bit) the extension: profile, length in words, words */
      if (frame[1] != 0 || n < 12 || !(pkt[0] & 0x10)) continue;
      int off = 12 + 4 * (pkt[0] & 0x0F);
      if (off + 4 > n) continue;
      int words = (pkt[off + 2] << 8) | pkt[off + 3];
      unsigned char *ext = pkt + off + 4;
      if (words < 2 || off + 4 + 4 * words > n) continue;
      int width = (ext[4] << 8) | ext[5], height = (ext[6] << 8) | ext[7];
      int payload = n - (off + 4 + 4 * words);
      jint tc[4] = {ext[0], ext[1], ext[2], ext[3]};
      pthread_mutex_lock(&lock);
      jobject l = (listener != NULL && playing) ? (*env)->NewLocalRef(env, listener) : NULL;
      pthread_mutex_unlock(&lock);
      if (l == NULL) continue;
      jobject meta = (*env)->NewObject(env, meta_class, (*env)->GetMethodID(env, meta_class, "<init>", "()V"));
      jintArray codes = (*env)->NewIntArray(env, 4), extended = (*env)->NewIntArray(env, 0);
      (*env)->SetIntArrayRegion(env, codes, 0, 4, tc);
      (*env)->CallVoidMethod(env, meta, (*env)->GetMethodID(env, meta_class, "setTimeCode", "([I[II)V"),
          codes, extended, 0);
      jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, l), "onVideoReceived",
          "(IIIILcom/draratro/promobile/cbmexternal/avsink/PacketMeta;)V");
      if (m != NULL) (*env)->CallVoidMethod(env, l, m, width, height, width, payload, meta);
      if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
      (*env)->DeleteLocalRef(env, codes);
      (*env)->DeleteLocalRef(env, extended);
      (*env)->DeleteLocalRef(env, meta);
      (*env)->DeleteLocalRef(env, l);
    }
  }
  pthread_mutex_lock(&lock);
  sock = -1;
  pthread_mutex_unlock(&lock);
  if (fd >= 0) close(fd);
  (*vm)->DetachCurrentThread(vm);
  return NULL;
}

/* Stops the receiver (if any) and waits for it. */
static void stop_receiver(void) {
  pthread_mutex_lock(&lock);
  int running = receiving;
  receiving = 0;
  stop = 1;
  if (sock >= 0) shutdown(sock, SHUT_RDWR);
  pthread_mutex_unlock(&lock);
  if (running) pthread_join(receiver, NULL);
}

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
  stop_receiver();
  if (vm == NULL) (*env)->GetJavaVM(env, &vm);
  if (meta_class == NULL) {
    jclass c = (*env)->FindClass(env, "com/draratro/promobile/cbmexternal/avsink/PacketMeta");
    if (c != NULL) meta_class = (*env)->NewGlobalRef(env, c);
  }
  const char *u = iface != NULL ? (*env)->GetStringUTFChars(env, iface, NULL) : NULL;
  pthread_mutex_lock(&lock);
  snprintf(url, sizeof url, "%s", u != NULL ? u : "");
  if (listener != NULL) (*env)->DeleteGlobalRef(env, listener);
  listener = (l != NULL) ? (*env)->NewGlobalRef(env, l) : NULL;
  playing = 0;
  pthread_mutex_unlock(&lock);
  if (u != NULL) (*env)->ReleaseStringUTFChars(env, iface, u);
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_AVSink_play(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  jobject l = take_if(env, !playing);
  if (l != NULL) playing = 1;
  pthread_mutex_unlock(&lock);
  if (l != NULL) { report(env, l, "onPlayerStarted", "()V", 0); (*env)->DeleteLocalRef(env, l); }
  pthread_mutex_lock(&lock);
  int start = playing && !receiving && meta_class != NULL && strncmp(url, "rtsp://", 7) == 0;
  if (start) { stop = 0; receiving = pthread_create(&receiver, NULL, receive, NULL) == 0; }
  pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_AVSink_pause(JNIEnv *env, jclass cls) {
  stop_receiver();
  pthread_mutex_lock(&lock);
  jobject l = take_if(env, playing);
  playing = 0;
  pthread_mutex_unlock(&lock);
  if (l != NULL) { report(env, l, "onPlayerStopped", "(I)V", 0); (*env)->DeleteLocalRef(env, l); }
}

JNIEXPORT void JNICALL Java_com_draratro_promobile_cbmexternal_avsink_AVSink_deinit(JNIEnv *env, jclass cls) {
  stop_receiver();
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
