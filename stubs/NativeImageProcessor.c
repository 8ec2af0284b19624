// Stand-in for the native half of Zomato's androidphotofilters library (not served by any registry):
// brightness, contrast, saturation and colour overlay on ARGB pixels, in place; alpha kept, clamped.
#include <jni.h>

static float clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : v;
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_applyFilter(
        JNIEnv *env, jclass cls, jintArray pixels, jint brightness, jfloat contrast, jfloat saturation,
        jint depth, jfloat red, jfloat green, jfloat blue) {
    float tint[3] = {depth * red, depth * green, depth * blue}, c[3], gray;
    jsize n = (*env)->GetArrayLength(env, pixels), i;
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    int k;
    if (p == NULL) {
        return;
    }
    for (i = 0; i < n; i++) {
        unsigned int argb = (unsigned int) p[i], out = argb & 0xFF000000u;
        for (k = 0; k < 3; k++) {
            int v = (argb >> (16 - 8 * k)) & 0xFF;
            c[k] = clamp((clamp(v + brightness) - 128) * contrast + 128);
        }
        gray = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
        for (k = 0; k < 3; k++) {
            out |= (unsigned int) (clamp(clamp(gray + (c[k] - gray) * saturation) + tint[k]) + 0.5f) << (16 - 8 * k);
        }
        p[i] = (jint) out;
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
