/*
 * Face position state, which is the only argument of the position handler.
 */
package com.ralsadex.GestureJNIAPI;

public enum FacePosStatus {
	FACE_POS_OK, FACE_POS_DEVIATED
}
