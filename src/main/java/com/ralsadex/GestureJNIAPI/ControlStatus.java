/*
 * Control state passed to the action handler along with the gesture.
 */
package com.ralsadex.GestureJNIAPI;

public enum ControlStatus {
	ACTION_LOSE_CONTROL, ACTION_ON_CONTROL
}
