/*
 * Stand-in for the native game libcocos2dcpp.so (the Cocos2d-x engine and the C++ game are
 * not part of this project). It holds the JNI functions that the Java side calls, and each
 * reports its call and argument through android.util.Log, tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *name, jstring arg) {
	const char *value = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
	char line[1024];
	snprintf(line, sizeof line, "%s %s", name, value ? value : "(null)");
	if (value) {
		(*env)->ReleaseStringUTFChars(env, arg, value);
	}
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_jp_basicinc_stealth_Stealth_didBuyItem(JNIEnv *env, jclass cls, jstring sku) {
	report(env, "didBuyItem", sku);
}

JNIEXPORT void JNICALL Java_jp_basicinc_stealth_Stealth_setPushToken(JNIEnv *env, jclass cls, jstring token) {
	report(env, "setPushToken", token);
}

JNIEXPORT void JNICALL Java_jp_basicinc_stealth_Stealth_onGotUID(JNIEnv *env, jclass cls, jstring uid) {
	report(env, "onGotUID", uid);
}

JNIEXPORT void JNICALL Java_jp_basicinc_stealth_AMCocos2dxInterface_nativeMethod(JNIEnv *env, jclass cls, jstring str) {
	report(env, "nativeMethod", str);
}
