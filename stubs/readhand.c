/*
 * Stand-in for libreadhand, the native hand-detection library that can't be had here. It holds a
 * licence for no package, so nativeCreateObject always refuses. Behind that, it finds hands as
 * bright columns in the luma plane of an NV21 frame, and answers with the ParamsConfig codes.
 */
#include <jni.h>
#include <stdlib.h>

#define OK 0
#define ERROR (-1)
#define PACKAGE_NOT_COMPARE (-3)

typedef struct { int l, t, r, b; } Box;

/* The box that nativeHandTrack last returned, in the frame's own coordinates; empty, it overlaps none. */
static Box tracked;

/* Finds the hands, left to right, into a new array; the count, or ERROR for a bad frame. */
static int find(JNIEnv *env, jbyteArray data, int w, int h, Box **out) {
    *out = NULL;
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < (jlong) w * h)
        return ERROR;
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    Box *hands = malloc(sizeof(Box) * w);
    int n = 0, last = -2;
    for (int x = 0; x < w; x++) {
        int top = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            if ((unsigned char) p[y * w + x] >= 128) {
                if (top < 0) top = y;
                bottom = y + 1;
            }
        }
        if (top < 0) continue;
        if (last != x - 1) hands[n++] = (Box) {x, top, x + 1, bottom};
        Box *b = &hands[n - 1];
        b->r = x + 1;
        if (top < b->t) b->t = top;
        if (bottom > b->b) b->b = bottom;
        last = x;
    }
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    *out = hands;
    return n;
}

static int largest(Box *hands, int n) {
    int best = 0;
    for (int i = 1; i < n; i++) {
        if ((hands[i].r - hands[i].l) * (hands[i].b - hands[i].t)
                > (hands[best].r - hands[best].l) * (hands[best].b - hands[best].t))
            best = i;
    }
    return best;
}

/* The box turned into the upright frame; orientation is the clockwise angle the frame is turned by. */
static Box turn(Box b, int orientation, int w, int h) {
    switch (orientation) {
        case 90: return (Box) {h - b.b, b.l, h - b.t, b.r};
        case 180: return (Box) {w - b.r, h - b.b, w - b.l, h - b.t};
        case 270: return (Box) {b.t, w - b.r, b.b, w - b.l};
        default: return b;
    }
}

static void fill(JNIEnv *env, jobject hand, Box b) {
    jclass c = (*env)->GetObjectClass(env, hand);
    (*env)->SetIntField(env, hand, (*env)->GetFieldID(env, c, "left", "I"), b.l);
    (*env)->SetIntField(env, hand, (*env)->GetFieldID(env, c, "top", "I"), b.t);
    (*env)->SetIntField(env, hand, (*env)->GetFieldID(env, c, "right", "I"), b.r);
    (*env)->SetIntField(env, hand, (*env)->GetFieldID(env, c, "bottom", "I"), b.b);
}

JNIEXPORT jlong JNICALL Java_cn_quavovik_readhand_HandAnalyze_nativeCreateObject(JNIEnv *env, jobject self, jobject context) {
    return PACKAGE_NOT_COMPARE;
}

JNIEXPORT void JNICALL Java_cn_quavovik_readhand_HandAnalyze_nativeDestroyObject(JNIEnv *env, jobject self) {
    tracked = (Box) {0, 0, 0, 0};
}

JNIEXPORT void JNICALL Java_cn_quavovik_readhand_HandAnalyze_nativeTrackReset(JNIEnv *env, jobject self) {
    tracked = (Box) {0, 0, 0, 0};
}

JNIEXPORT jstring JNICALL Java_cn_quavovik_readhand_HandAnalyze_nativeGetVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "readhand-stub-1.0");
}

/* Fills the hand with the largest box or, when tracking, the one overlapping the tracked box. */
static jlong single(JNIEnv *env, jbyteArray data, int w, int h, int orientation, jobject hand, int track) {
    Box *hands;
    int n = find(env, data, w, h, &hands);
    if (n <= 0) {
        free(hands);
        return ERROR;
    }
    int pick = largest(hands, n);
    for (int i = 0; track && i < n; i++) {
        if (hands[i].l < tracked.r && tracked.l < hands[i].r && hands[i].t < tracked.b && tracked.t < hands[i].b) {
            pick = i;
            break;
        }
    }
    if (track) tracked = hands[pick];
    fill(env, hand, turn(hands[pick], orientation, w, h));
    free(hands);
    return OK;
}

JNIEXPORT jlong JNICALL Java_cn_quavovik_readhand_HandAnalyze_nativeHandTrack(JNIEnv *env, jobject self,
        jbyteArray data, jint w, jint h, jint resize, jint orientation, jobject hand) {
    return single(env, data, w, h, orientation, hand, 1);
}

JNIEXPORT jlong JNICALL Java_cn_quavovik_readhand_HandAnalyze_nativeHandDetect___3BIIIILcn_quavovik_readhand_YMHand_2(
        JNIEnv *env, jobject self, jbyteArray data, jint w, jint h, jint resize, jint orientation, jobject hand) {
    return single(env, data, w, h, orientation, hand, 0);
}

JNIEXPORT jlong JNICALL Java_cn_quavovik_readhand_HandAnalyze_nativeHandDetect___3BIIIILjava_util_List_2(
        JNIEnv *env, jobject self, jbyteArray data, jint w, jint h, jint resize, jint orientation, jobject list) {
    Box *hands;
    int n = find(env, data, w, h, &hands);
    if (n < 0) return ERROR;
    jclass handClass = (*env)->FindClass(env, "cn/quavovik/readhand/YMHand");
    jmethodID init = (*env)->GetMethodID(env, handClass, "<init>", "()V");
    jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "add", "(Ljava/lang/Object;)Z");
    for (int i = 0; i < n; i++) {
        jobject hand = (*env)->NewObject(env, handClass, init);
        fill(env, hand, turn(hands[i], orientation, w, h));
        (*env)->CallBooleanMethod(env, list, add, hand);
        (*env)->DeleteLocalRef(env, hand);
    }
    free(hands);
    return OK;
}
