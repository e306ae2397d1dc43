/*
 * JNI stand-in for the native library "ssh_module" behind
 * com.draratro.promobile.cbmexternal.ssh.SshClient (outside code that can't be had). A small working
 * replacement: each native hands the SSH work to Debian's libssh (link flags in LIBS).
 *   sshConnect        ssh_connect to host:port; the listener gets asynchronous tunnel errors
 *   sshGetFingerPrint SHA-256 hash of the server's host key
 *   sshAuthenticate   none / keyboard-interactive (the password answers every prompt) / password
 *   sshStartTunnel    local forwarding: for each TunnelInfo, listen on srcHost:srcPort and carry each
 *                     accepted connection to dstHost:dstPort over a direct-tcpip channel. One pump
 *                     thread makes every libssh call while a tunnel runs. A srcPort of 0 takes a free
 *                     port and writes it back into the TunnelInfo.
 * Return values: 0 is success, anything else the failure code SshClient reports as errNo.
 */
#include <jni.h>
#include <libssh/libssh.h>

#include <arpa/inet.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <stdint.h>
#include <stdio.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_TUNNELS 16
#define MAX_CONNS 64

typedef struct {
    int listen_fd;
    char dst_host[256];
    int dst_port;
    char src_host[256];
    int src_port;
} tunnel_t;

typedef struct {
    int fd;
    ssh_channel ch;
} conn_t;

typedef struct {
    ssh_session session;
    jobject listener;
    pthread_t thread;
    volatile int running;
    tunnel_t tunnels[MAX_TUNNELS];
    int ntunnels;
    conn_t conns[MAX_CONNS];
    int nconns;
} inst_t;

static JavaVM *g_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    g_vm = vm;
    ssh_init();
    return JNI_VERSION_1_6;
}

static inst_t *of(jlong handle) {
    return (inst_t *) (intptr_t) handle;
}

static int fail_code(inst_t *in) {
    int code = ssh_get_error_code(in->session);
    return code != 0 ? code : -1;
}

/* Reports an asynchronous failure to the Java listener (ISshJniListener.sshOnError). */
static void notify_error(inst_t *in, int err) {
    JNIEnv *env;
    int attached = 0;
    if (in->listener == NULL || g_vm == NULL) {
        return;
    }
    if ((*g_vm)->GetEnv(g_vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) {
            return;
        }
        attached = 1;
    }
    jclass cls = (*env)->GetObjectClass(env, in->listener);
    jmethodID m = (*env)->GetMethodID(env, cls, "sshOnError", "(I)V");
    if (m != NULL) {
        (*env)->CallVoidMethod(env, in->listener, m, (jint) err);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
    if (attached) {
        (*g_vm)->DetachCurrentThread(g_vm);
    }
}

static void close_conn(inst_t *in, int i) {
    conn_t *c = &in->conns[i];
    if (c->ch != NULL) {
        ssh_channel_send_eof(c->ch);
        ssh_channel_close(c->ch);
        ssh_channel_free(c->ch);
    }
    close(c->fd);
    in->conns[i] = in->conns[--in->nconns];
}

static void accept_one(inst_t *in, tunnel_t *t) {
    int fd = accept(t->listen_fd, NULL, NULL);
    if (fd < 0) {
        return;
    }
    if (in->nconns >= MAX_CONNS) {
        close(fd);
        return;
    }
    ssh_channel ch = ssh_channel_new(in->session);
    if (ch == NULL || ssh_channel_open_forward(ch, t->dst_host, t->dst_port, t->src_host, t->src_port) != SSH_OK) {
        int code = fail_code(in);
        if (ch != NULL) {
            ssh_channel_free(ch);
        }
        close(fd);
        notify_error(in, code);
        return;
    }
    in->conns[in->nconns].fd = fd;
    in->conns[in->nconns].ch = ch;
    in->nconns++;
}

static void *pump(void *arg) {
    inst_t *in = (inst_t *) arg;
    char buf[16384];
    struct pollfd fds[MAX_TUNNELS + MAX_CONNS];
    while (in->running) {
        int n = 0;
        for (int i = 0; i < in->ntunnels; i++, n++) {
            fds[n].fd = in->tunnels[i].listen_fd;
            fds[n].events = POLLIN;
            fds[n].revents = 0;
        }
        int nconns = in->nconns;
        for (int i = 0; i < nconns; i++, n++) {
            fds[n].fd = in->conns[i].fd;
            fds[n].events = POLLIN;
            fds[n].revents = 0;
        }
        poll(fds, n, 10);
        for (int i = 0; i < in->ntunnels; i++) {
            if (fds[i].revents & POLLIN) {
                accept_one(in, &in->tunnels[i]);
            }
        }
        /* Local side to the channel; walk backwards so a closed entry can be replaced. */
        for (int i = nconns - 1; i >= 0; i--) {
            short ev = fds[in->ntunnels + i].revents;
            if (ev & (POLLIN | POLLHUP | POLLERR)) {
                ssize_t r = read(in->conns[i].fd, buf, sizeof(buf));
                if (r <= 0 || ssh_channel_write(in->conns[i].ch, buf, (uint32_t) r) == SSH_ERROR) {
                    close_conn(in, i);
                }
            }
        }
        /* Channel to the local side. */
        for (int i = in->nconns - 1; i >= 0; i--) {
            int r = ssh_channel_read_nonblocking(in->conns[i].ch, buf, sizeof(buf), 0);
            if (r > 0) {
                ssize_t off = 0;
                while (off < r) {
                    ssize_t w = write(in->conns[i].fd, buf + off, (size_t) (r - off));
                    if (w <= 0) {
                        break;
                    }
                    off += w;
                }
                if (off < r) {
                    close_conn(in, i);
                }
            } else if (r == SSH_ERROR || ssh_channel_is_eof(in->conns[i].ch) || ssh_channel_is_closed(in->conns[i].ch)) {
                close_conn(in, i);
            }
        }
        if (!ssh_is_connected(in->session)) {
            in->running = 0;
            notify_error(in, fail_code(in));
        }
    }
    return NULL;
}

static int listen_on(const char *host, int *port) {
    struct addrinfo hints, *res = NULL;
    char service[16];
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    hints.ai_flags = AI_PASSIVE;
    snprintf(service, sizeof(service), "%d", *port);
    if (getaddrinfo(host[0] ? host : NULL, service, &hints, &res) != 0 || res == NULL) {
        return -1;
    }
    int fd = socket(res->ai_family, SOCK_STREAM, 0);
    int one = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof(one));
    if (fd < 0 || bind(fd, res->ai_addr, res->ai_addrlen) != 0 || listen(fd, 8) != 0) {
        if (fd >= 0) {
            close(fd);
        }
        freeaddrinfo(res);
        return -1;
    }
    freeaddrinfo(res);
    struct sockaddr_storage bound;
    socklen_t len = sizeof(bound);
    if (getsockname(fd, (struct sockaddr *) &bound, &len) == 0) {
        *port = ntohs(bound.ss_family == AF_INET6 ? ((struct sockaddr_in6 *) &bound)->sin6_port
                                                  : ((struct sockaddr_in *) &bound)->sin_port);
    }
    return fd;
}

static void stop_tunnel(inst_t *in) {
    if (in->running) {
        in->running = 0;
        pthread_join(in->thread, NULL);
    }
    while (in->nconns > 0) {
        close_conn(in, in->nconns - 1);
    }
    for (int i = 0; i < in->ntunnels; i++) {
        close(in->tunnels[i].listen_fd);
    }
    in->ntunnels = 0;
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_draratro_promobile_cbmexternal_ssh_SshClient_##name

NATIVE(jlong, sshCreateInstance)(JNIEnv *env, jclass cls) {
    (void) env;
    (void) cls;
    inst_t *in = calloc(1, sizeof(inst_t));
    if (in == NULL) {
        return 0;
    }
    in->session = ssh_new();
    if (in->session == NULL) {
        free(in);
        return 0;
    }
    return (jlong) (intptr_t) in;
}

NATIVE(void, sshDeleteInstance)(JNIEnv *env, jclass cls, jlong handle) {
    (void) cls;
    inst_t *in = of(handle);
    if (in == NULL) {
        return;
    }
    stop_tunnel(in);
    if (ssh_is_connected(in->session)) {
        ssh_disconnect(in->session);
    }
    ssh_free(in->session);
    if (in->listener != NULL) {
        (*env)->DeleteGlobalRef(env, in->listener);
    }
    free(in);
}

NATIVE(jint, sshConnect)(JNIEnv *env, jclass cls, jlong handle, jstring hostname, jint port, jobject listener) {
    (void) cls;
    inst_t *in = of(handle);
    const char *host = (*env)->GetStringUTFChars(env, hostname, NULL);
    unsigned int p = (unsigned int) port;
    ssh_options_set(in->session, SSH_OPTIONS_HOST, host);
    ssh_options_set(in->session, SSH_OPTIONS_PORT, &p);
    (*env)->ReleaseStringUTFChars(env, hostname, host);
    if (in->listener != NULL) {
        (*env)->DeleteGlobalRef(env, in->listener);
    }
    in->listener = listener != NULL ? (*env)->NewGlobalRef(env, listener) : NULL;
    return ssh_connect(in->session) == SSH_OK ? 0 : fail_code(in);
}

NATIVE(void, sshDisconnect)(JNIEnv *env, jclass cls, jlong handle) {
    (void) env;
    (void) cls;
    inst_t *in = of(handle);
    stop_tunnel(in);
    ssh_disconnect(in->session);
    /* A fresh session, so that connect can be called again. */
    ssh_free(in->session);
    in->session = ssh_new();
}

NATIVE(jbyteArray, sshGetFingerPrint)(JNIEnv *env, jclass cls, jlong handle) {
    (void) cls;
    inst_t *in = of(handle);
    ssh_key key = NULL;
    unsigned char *hash = NULL;
    size_t len = 0;
    if (ssh_get_server_publickey(in->session, &key) != SSH_OK) {
        return NULL;
    }
    int rc = ssh_get_publickey_hash(key, SSH_PUBLICKEY_HASH_SHA256, &hash, &len);
    ssh_key_free(key);
    if (rc != 0) {
        return NULL;
    }
    jbyteArray out = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) len, (const jbyte *) hash);
    ssh_clean_pubkey_hash(&hash);
    return out;
}

NATIVE(jint, sshAuthenticate)(JNIEnv *env, jclass cls, jlong handle, jstring username, jstring password, jint authType) {
    (void) cls;
    inst_t *in = of(handle);
    const char *user = username != NULL ? (*env)->GetStringUTFChars(env, username, NULL) : NULL;
    const char *pass = password != NULL ? (*env)->GetStringUTFChars(env, password, NULL) : "";
    int rc;
    if (user != NULL) {
        ssh_options_set(in->session, SSH_OPTIONS_USER, user);
    }
    switch (authType) {
        case 0:
            rc = ssh_userauth_none(in->session, NULL);
            break;
        case 1:
            rc = ssh_userauth_kbdint(in->session, NULL, NULL);
            while (rc == SSH_AUTH_INFO) {
                int prompts = ssh_userauth_kbdint_getnprompts(in->session);
                for (int i = 0; i < prompts; i++) {
                    ssh_userauth_kbdint_setanswer(in->session, (unsigned int) i, pass);
                }
                rc = ssh_userauth_kbdint(in->session, NULL, NULL);
            }
            break;
        case 2:
            rc = ssh_userauth_password(in->session, NULL, pass);
            break;
        default:
            rc = SSH_AUTH_DENIED;
            break;
    }
    if (user != NULL) {
        (*env)->ReleaseStringUTFChars(env, username, user);
    }
    if (password != NULL) {
        (*env)->ReleaseStringUTFChars(env, password, pass);
    }
    if (rc == SSH_AUTH_SUCCESS) {
        return 0;
    }
    return rc == SSH_AUTH_ERROR ? fail_code(in) : rc;
}

static void copy_field(JNIEnv *env, jobject obj, jfieldID f, char *out, size_t size) {
    jstring s = (jstring) (*env)->GetObjectField(env, obj, f);
    out[0] = '\0';
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        strncpy(out, c, size - 1);
        out[size - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

NATIVE(jint, sshStartTunnel)(JNIEnv *env, jclass cls, jlong handle, jobjectArray infos) {
    (void) cls;
    inst_t *in = of(handle);
    jsize count = (*env)->GetArrayLength(env, infos);
    if (count > MAX_TUNNELS) {
        return EINVAL;
    }
    in->ntunnels = 0;
    for (jsize i = 0; i < count; i++) {
        jobject info = (*env)->GetObjectArrayElement(env, infos, i);
        jclass ic = (*env)->GetObjectClass(env, info);
        tunnel_t *t = &in->tunnels[in->ntunnels];
        jfieldID srcPortField = (*env)->GetFieldID(env, ic, "srcPort", "I");
        copy_field(env, info, (*env)->GetFieldID(env, ic, "dstHost", "Ljava/lang/String;"), t->dst_host, sizeof(t->dst_host));
        copy_field(env, info, (*env)->GetFieldID(env, ic, "srcHost", "Ljava/lang/String;"), t->src_host, sizeof(t->src_host));
        t->dst_port = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, ic, "dstPort", "I"));
        t->src_port = (*env)->GetIntField(env, info, srcPortField);
        t->listen_fd = listen_on(t->src_host, &t->src_port);
        if (t->listen_fd < 0) {
            int err = errno != 0 ? errno : EADDRNOTAVAIL;
            stop_tunnel(in);
            return err;
        }
        (*env)->SetIntField(env, info, srcPortField, t->src_port);
        in->ntunnels++;
        (*env)->DeleteLocalRef(env, ic);
        (*env)->DeleteLocalRef(env, info);
    }
    in->running = 1;
    if (pthread_create(&in->thread, NULL, pump, in) != 0) {
        in->running = 0;
        stop_tunnel(in);
        return EAGAIN;
    }
    return 0;
}

NATIVE(jint, sshStopTunnel)(JNIEnv *env, jclass cls, jlong handle) {
    (void) env;
    (void) cls;
    stop_tunnel(of(handle));
    return 0;
}

NATIVE(jstring, sshGetVersion)(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, ssh_version(0));
}
