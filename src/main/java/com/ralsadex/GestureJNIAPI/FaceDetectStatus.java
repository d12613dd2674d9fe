/*
 * Face detection state passed to the face handler along with the gesture.
 */
package com.ralsadex.GestureJNIAPI;

public enum FaceDetectStatus {
	FACE_MISSED, FACE_FINDED
}
