/*
 * Stand-in for the game's native engine (lib.so): implements every native method of mActivity,
 * GLView and myNDK, keeps an ordered record of the calls with their arguments and calls nothing
 * back. engine.Engine reads and clears the record and sets the day that nativeGetDayReward answers.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char **calls;
static int count, capacity;
static int dayReward;

static void rec(const char *fmt, ...) {
    char buf[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    pthread_mutex_lock(&lock);
    if (count == capacity) {
        capacity = capacity ? capacity * 2 : 64;
        calls = realloc(calls, capacity * sizeof *calls);
    }
    calls[count++] = strdup(buf);
    pthread_mutex_unlock(&lock);
}

/* A Java string as text in buf, "null" for null. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) return "null";
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

/* A Java String[] as [a, b, ...] in buf. */
static const char *strs(JNIEnv *env, jobjectArray a, char *buf, size_t size) {
    if (a == NULL) return "null";
    size_t n = snprintf(buf, size, "[");
    jsize len = (*env)->GetArrayLength(env, a);
    for (jsize i = 0; i < len && n < size; i++) {
        char item[512];
        jstring s = (*env)->GetObjectArrayElement(env, a, i);
        n += snprintf(buf + n, size - n, "%s%s", i ? ", " : "", str(env, s, item, sizeof item));
        (*env)->DeleteLocalRef(env, s);
    }
    if (n < size) snprintf(buf + n, size - n, "]");
    return buf;
}

#define ACT(name) Java_com_elrefen_skyblock_mActivity_##name
#define GL(name) Java_com_elrefen_skyblock_GLView_##name

/* myNDK */
JNIEXPORT void JNICALL Java_com_elrefen_skyblock_myNDK_foobar(JNIEnv *env, jobject self) { rec("foobar()"); }

/* mActivity */
JNIEXPORT void JNICALL ACT(nativePause)(JNIEnv *env, jclass c) { rec("nativePause()"); }
JNIEXPORT void JNICALL ACT(nativeResume)(JNIEnv *env, jclass c) { rec("nativeResume()"); }
JNIEXPORT void JNICALL ACT(nativeStop)(JNIEnv *env, jclass c) { rec("nativeStop()"); }
JNIEXPORT void JNICALL ACT(nativeRestart)(JNIEnv *env, jclass c) { rec("nativeRestart()"); }
JNIEXPORT void JNICALL ACT(nativeMenu)(JNIEnv *env, jclass c) { rec("nativeMenu()"); }
JNIEXPORT void JNICALL ACT(nativeKeyBack)(JNIEnv *env, jclass c, jint unused) { rec("nativeKeyBack(%d)", unused); }
JNIEXPORT void JNICALL ACT(nativeRewardAds)(JNIEnv *env, jclass c, jint event, jint value) {
    rec("nativeRewardAds(%d, %d)", event, value);
}
JNIEXPORT void JNICALL ACT(nativePermissionGranted)(JNIEnv *env, jclass c, jint granted) {
    rec("nativePermissionGranted(%d)", granted);
}
JNIEXPORT void JNICALL ACT(nativeRestoreInApp)(JNIEnv *env, jclass c, jint state) { rec("nativeRestoreInApp(%d)", state); }
JNIEXPORT void JNICALL ACT(nativePrivacyStatue)(JNIEnv *env, jclass c, jint state) { rec("nativePrivacyStatue(%d)", state); }
JNIEXPORT void JNICALL ACT(nativeInappSymbole)(JNIEnv *env, jclass c, jstring symbol, jobjectArray prices,
                                               jobjectArray priceMicros, jint state) {
    char a[512], b[2048], d[2048];
    rec("nativeInappSymbole(%s, %s, %s, %d)", str(env, symbol, a, sizeof a), strs(env, prices, b, sizeof b),
        strs(env, priceMicros, d, sizeof d), state);
}
JNIEXPORT void JNICALL ACT(nativeInappConsummed)(JNIEnv *env, jclass c, jstring name, jint state) {
    char a[512];
    rec("nativeInappConsummed(%s, %d)", str(env, name, a, sizeof a), state);
}
JNIEXPORT jint JNICALL ACT(nativeGetDayReward)(JNIEnv *env, jclass c) {
    rec("nativeGetDayReward()");
    return dayReward;
}
JNIEXPORT void JNICALL ACT(nativeUpdateEditText)(JNIEnv *env, jclass c, jstring msg) {
    char a[1024];
    rec("nativeUpdateEditText(%s)", str(env, msg, a, sizeof a));
}

/* GLView */
JNIEXPORT void JNICALL GL(nativeResize)(JNIEnv *env, jclass c, jint w, jint h) { rec("nativeResize(%d, %d)", w, h); }
JNIEXPORT void JNICALL GL(nativeOpengl)(JNIEnv *env, jclass c, jint w, jint h) { rec("nativeOpengl(%d, %d)", w, h); }
JNIEXPORT void JNICALL GL(nativeRender)(JNIEnv *env, jclass c) { rec("nativeRender()"); }
JNIEXPORT void JNICALL GL(LoadAssetManager)(JNIEnv *env, jclass c, jobject assets) {
    rec("LoadAssetManager(%s)", assets ? "assets" : "null");
}
JNIEXPORT void JNICALL GL(nativeInit)(JNIEnv *env, jclass c, jint w, jint h, jstring apk, jstring obb,
                                      jstring obb2, jstring country) {
    char a[1024], b[1024], d[1024], e[64];
    rec("nativeInit(%d, %d, %s, %s, %s, %s)", w, h, str(env, apk, a, sizeof a), str(env, obb, b, sizeof b),
        str(env, obb2, d, sizeof d), str(env, country, e, sizeof e));
}
JNIEXPORT void JNICALL GL(nativeInit2)(JNIEnv *env, jclass c, jint sdk, jint locale, jstring cpath, jstring drawable) {
    char a[1024], b[1024];
    rec("nativeInit2(%d, %d, %s, %s)", sdk, locale, str(env, cpath, a, sizeof a), str(env, drawable, b, sizeof b));
}
JNIEXPORT void JNICALL GL(nativeTouch)(JNIEnv *env, jclass c, jfloat x1, jfloat y1, jfloat x2, jfloat y2,
                                       jint action1, jint action2, jint id1, jint id2, jint pointers) {
    rec("nativeTouch(%g, %g, %g, %g, %d, %d, %d, %d, %d)", x1, y1, x2, y2, action1, action2, id1, id2, pointers);
}

/* engine.Engine: the record for a run or test */
JNIEXPORT jobjectArray JNICALL Java_engine_Engine_calls(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jobjectArray out = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++) (*env)->SetObjectArrayElement(env, out, i, (*env)->NewStringUTF(env, calls[i]));
    pthread_mutex_unlock(&lock);
    return out;
}
JNIEXPORT void JNICALL Java_engine_Engine_clear(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    while (count > 0) free(calls[--count]);
    pthread_mutex_unlock(&lock);
}
JNIEXPORT void JNICALL Java_engine_Engine_setDayReward(JNIEnv *env, jclass c, jint day) { dayReward = day; }
