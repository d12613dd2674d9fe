/*
 * Stand-in for the native gesture engine (libgesture), a camera-based recogniser that this
 * machine lacks. In place of the camera it replays recognition codes, one integer a line,
 * from the text file that the environment variable GESTURE_INPUT names.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *input;
static int started;

JNIEXPORT jint JNICALL Java_com_ralsadex_GestureJNIAPI_GestureJNI_InitGestureRecognise(JNIEnv *env, jobject self)
{
	const char *path = getenv("GESTURE_INPUT");
	if (input)
		fclose(input);
	input = path ? fopen(path, "r") : NULL;
	return input ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_ralsadex_GestureJNIAPI_GestureJNI_StartGestureRecognise(JNIEnv *env, jobject self)
{
	started = 1;
	return 0;
}

JNIEXPORT void JNICALL Java_com_ralsadex_GestureJNIAPI_GestureJNI_StopGestureRecognise(JNIEnv *env, jobject self)
{
	started = 0;
}

/* 0 while not started, -2 (camera not opened) without the file, else its next code; 0 once it is used up. */
JNIEXPORT jint JNICALL Java_com_ralsadex_GestureJNIAPI_GestureJNI_GetGestureAction(JNIEnv *env, jobject self)
{
	int code;
	if (!started)
		return 0;
	if (!input)
		return -2;
	return fscanf(input, "%d", &code) == 1 ? code : 0;
}
