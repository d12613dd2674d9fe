package com.ralsadex.GestureJNIAPI;

/**
 * Implemented by the caller and handed to GestureJNI.RegisterCallback; called from the polling thread.
 */
public interface GestureCallback {
	/**
	 * Each gesture or state event calls this and HandleFaceOutput, with the same action.
	 */
	void HandleActionOutput(ActionType action, ControlStatus state);
	void HandleFaceOutput(ActionType action, FaceDetectStatus state);
	void HandleRunTimeError(RunTimeError error);
	void HandleFacePosition(FacePosStatus state);
}
