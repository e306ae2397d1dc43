/*
 * Plain stand-in for the native library "edlexport" behind
 * com.draratro.promobile.cbmexternal.edl.StoryBoard (the EDL exporter, outside code that can't be
 * had). It does the plain work its callers need:
 *   availableFormatArray     the format names offered: "EDL"
 *   availableFormatExtArray  name/extension pairs: "EDL", "edl"
 *   durationWithData         total of the clips' "duration" frames in the storyboard JSON's
 *                            "clipList", as HH:MM:SS:FF at the first clip's "fps" (rounded; 30 if none)
 *   contentWithFormat        a plain text edit decision list: a TITLE line and one event a clip
 *                            (source in/out from "inPoint"/"duration", record in/out running on).
 *                            The storyboard JSON is whichever argument holds "clipList".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jobjectArray strings(JNIEnv *env, const char **items, int n) {
  jclass cls = (*env)->FindClass(env, "java/lang/String");
  jobjectArray arr = (*env)->NewObjectArray(env, n, cls, NULL);
  for (int i = 0; i < n; i++)
    (*env)->SetObjectArrayElement(env, arr, i, (*env)->NewStringUTF(env, items[i]));
  return arr;
}

JNIEXPORT jobjectArray JNICALL
Java_com_draratro_promobile_cbmexternal_edl_StoryBoard_availableFormatArray(JNIEnv *env, jclass c) {
  const char *f[] = {"EDL"};
  return strings(env, f, 1);
}

JNIEXPORT jobjectArray JNICALL
Java_com_draratro_promobile_cbmexternal_edl_StoryBoard_availableFormatExtArray(JNIEnv *env, jclass c) {
  const char *f[] = {"EDL", "edl"};
  return strings(env, f, 2);
}

/* One clip object of "clipList": [start, end) in the JSON text. */
typedef struct { const char *start, *end; } span;

/* Finds the objects at the top level of the "clipList" array; returns their count (at most max). */
static int clips(const char *json, span *out, int max) {
  const char *p = json ? strstr(json, "\"clipList\"") : NULL;
  if (!p || !(p = strchr(p, '['))) return 0;
  int n = 0, depth = 0, instr = 0;
  const char *s = NULL;
  for (p++; *p; p++) {
    if (instr) { if (*p == '\\' && p[1]) p++; else if (*p == '"') instr = 0; continue; }
    if (*p == '"') instr = 1;
    else if (*p == '{' || *p == '[') { if (depth++ == 0) s = p; }
    else if (*p == '}' || *p == ']') {
      if (depth == 0) break;
      if (--depth == 0 && n < max) { out[n].start = s; out[n].end = p + 1; n++; }
    }
  }
  return n;
}

/* The value after "key": in the span, as text (number or string contents) into buf. */
static int value(span sp, const char *key, char *buf, size_t len) {
  char k[64];
  snprintf(k, sizeof k, "\"%s\"", key);
  size_t kl = strlen(k);
  for (const char *p = sp.start; p + kl < sp.end; p++) {
    if (strncmp(p, k, kl)) continue;
    p += kl;
    while (p < sp.end && (*p == ' ' || *p == ':')) p++;
    int quoted = (*p == '"');
    if (quoted) p++;
    size_t i = 0;
    while (p < sp.end && i + 1 < len && (quoted ? *p != '"' : (*p != ',' && *p != '}'))) buf[i++] = *p++;
    buf[i] = 0;
    return 1;
  }
  return 0;
}

static long number(span sp, const char *key) {
  char b[32];
  return value(sp, key, b, sizeof b) ? atol(b) : 0;
}

static int rate(span *cl, int n) {
  char b[32];
  if (n > 0 && value(cl[0], "fps", b, sizeof b)) {
    int r = (int) (atof(b) + 0.5);
    if (r > 0) return r;
  }
  return 30;
}

static void timecode(long frames, int fps, char *out) {
  if (frames < 0) frames = 0;
  sprintf(out, "%02ld:%02ld:%02ld:%02ld", frames / (3600L * fps), frames / (60L * fps) % 60,
          frames / fps % 60, frames % fps);
}

#define MAX_CLIPS 1024

JNIEXPORT jstring JNICALL
Java_com_draratro_promobile_cbmexternal_edl_StoryBoard_durationWithData(JNIEnv *env, jclass c, jstring data) {
  const char *json = data ? (*env)->GetStringUTFChars(env, data, NULL) : NULL;
  static span cl[MAX_CLIPS];
  int n = clips(json, cl, MAX_CLIPS);
  long total = 0;
  for (int i = 0; i < n; i++) total += number(cl[i], "duration");
  char tc[32];
  timecode(total, rate(cl, n), tc);
  if (json) (*env)->ReleaseStringUTFChars(env, data, json);
  return (*env)->NewStringUTF(env, tc);
}

JNIEXPORT jbyteArray JNICALL
Java_com_draratro_promobile_cbmexternal_edl_StoryBoard_contentWithFormat(JNIEnv *env, jclass c,
    jstring a0, jstring a1, jstring a2, jstring a3) {
  jstring args[4] = {a0, a1, a2, a3};
  const char *json = NULL;
  jstring from = NULL;
  for (int i = 0; i < 4 && !json; i++) {
    if (!args[i]) continue;
    const char *s = (*env)->GetStringUTFChars(env, args[i], NULL);
    if (strstr(s, "\"clipList\"")) { json = s; from = args[i]; }
    else (*env)->ReleaseStringUTFChars(env, args[i], s);
  }
  static span cl[MAX_CLIPS];
  int n = clips(json, cl, MAX_CLIPS);
  int fps = rate(cl, n);
  size_t cap = 256 + (size_t) n * 256, len = 0;
  char *out = malloc(cap);
  char title[128] = "";
  if (json) {
    const char *list = strstr(json, "\"clipList\"");
    span head = {json, list};
    if (!value(head, "title", title, sizeof title)) value(head, "name", title, sizeof title);
  }
  len += snprintf(out + len, cap - len, "TITLE: %s\r\nFCM: NON-DROP FRAME\r\n\r\n", title);
  long rec = 0;
  for (int i = 0; i < n; i++) {
    long in = number(cl[i], "inPoint"), dur = number(cl[i], "duration");
    char name[96] = "", si[32], so[32], ri[32], ro[32];
    if (!value(cl[i], "title", name, sizeof name)) value(cl[i], "umid", name, sizeof name);
    timecode(in, fps, si); timecode(in + dur, fps, so);
    timecode(rec, fps, ri); timecode(rec + dur, fps, ro);
    rec += dur;
    len += snprintf(out + len, cap - len, "%03d  AX       V     C        %s %s %s %s\r\n* FROM CLIP NAME: %s\r\n",
                    i + 1, si, so, ri, ro, name);
  }
  if (json) (*env)->ReleaseStringUTFChars(env, from, json);
  jbyteArray arr = (*env)->NewByteArray(env, (jsize) len);
  (*env)->SetByteArrayRegion(env, arr, 0, (jsize) len, (const jbyte *) out);
  free(out);
  return arr;
}
