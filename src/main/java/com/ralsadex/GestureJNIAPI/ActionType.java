/*
 * Gesture passed to both the action and face handlers; the tests see ACTION_NOTHING on events that
 * only change a state.
 */
package com.ralsadex.GestureJNIAPI;

public enum ActionType {
	ACTION_NOTHING, ACTION_LEFT, ACTION_RIGHT, ACTION_COVER, ACTION_WAVE
}
