/*
 * Stand-in for the native game library libGameMidlet: not the game, no drawing, no game logic.
 * It holds only the natives that the Java side calls; each logs its name and arguments through
 * android.util.Log under the tag "GameMidlet". yayoPaint also does the part of a frame that the
 * Java side rests on: it hands the queued input on with returnFunMouse_java(), then
 * returnFun_java(), as the game does each frame.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define NATIVE(name) JNIEXPORT void JNICALL Java_sz_net_ldbx_YayoGameMidlet_##name

static void say(JNIEnv *env, const char *format, ...)
{
	char line[2048];
	va_list args;
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");

	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "GameMidlet"),
			(*env)->NewStringUTF(env, line));
}

/* Logs name and a string argument, then the rest of the line. */
static void sayText(JNIEnv *env, const char *name, jstring text, const char *rest)
{
	const char *chars = text == NULL ? NULL : (*env)->GetStringUTFChars(env, text, NULL);

	say(env, "%s %s%s", name, chars == NULL ? "null" : chars, rest);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, text, chars);
}

static void callStatic(JNIEnv *env, jclass midlet, const char *name)
{
	jmethodID method = (*env)->GetStaticMethodID(env, midlet, name, "()V");

	if (method != NULL)
		(*env)->CallStaticVoidMethod(env, midlet, method);
}

NATIVE(yayoPaint)(JNIEnv *env, jobject game)
{
	jclass midlet = (*env)->GetObjectClass(env, game);

	say(env, "yayoPaint");
	callStatic(env, midlet, "returnFunMouse_java");
	if (!(*env)->ExceptionCheck(env))
		callStatic(env, midlet, "returnFun_java");
}

NATIVE(yayoPhoneIMEI)(JNIEnv *env, jobject game, jstring imei)
{
	sayText(env, "yayoPhoneIMEI", imei, "");
}

NATIVE(yayoInitMidlet)(JNIEnv *env, jobject game, jint width, jint height)
{
	say(env, "yayoInitMidlet %d %d", width, height);
}

#define ONE_INT(name) NATIVE(name)(JNIEnv *env, jobject game, jint i) { say(env, #name " %d", i); }
ONE_INT(yayoKeyPress)
ONE_INT(yayoKeyRelease)
ONE_INT(yayoCallback)

#define POINT(name) NATIVE(name)(JNIEnv *env, jobject game, jint x, jint y) { say(env, #name " %d %d", x, y); }
POINT(yayoMouseDown)
POINT(yayoMouseDown2)
POINT(yayoMouseMove)
POINT(yayoMouseMove2)
POINT(yayoMouseUp)
POINT(yayoMouseUp2)

NATIVE(yayoInput)(JNIEnv *env, jobject game, jstring text, jint type)
{
	char rest[16];

	snprintf(rest, sizeof rest, " %d", type);
	sayText(env, "yayoInput", text, rest);
}

NATIVE(ucPaycheck)(JNIEnv *env, jobject game)
{
	say(env, "ucPaycheck");
}

/* The payload is logged in hex after the topic. */
NATIVE(yayoNetMessage)(JNIEnv *env, jobject game, jstring topic, jbyteArray payload)
{
	jsize length = payload == NULL ? 0 : (*env)->GetArrayLength(env, payload);
	jbyte *bytes = length == 0 ? NULL : (*env)->GetByteArrayElements(env, payload, NULL);
	char *hex = malloc(2 * length + 2);
	jsize i;

	hex[0] = ' ';
	for (i = 0; i < length; i++)
		sprintf(hex + 1 + 2 * i, "%02x", (unsigned char) bytes[i]);
	hex[1 + 2 * length] = '\0';
	sayText(env, "yayoNetMessage", topic, hex);
	free(hex);
	if (bytes != NULL)
		(*env)->ReleaseByteArrayElements(env, payload, bytes, JNI_ABORT);
}

NATIVE(yayoHttpOut)(JNIEnv *env, jobject game, jstring text)
{
	sayText(env, "yayoHttpOut", text, "");
}
