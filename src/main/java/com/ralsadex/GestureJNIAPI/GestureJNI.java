/*
 * Bridges a native gesture library to Java by polling it on a background thread. getInstance hands
 * out one shared instance. Callers init, register a callback, then start: this starts native
 * recognition and spawns a thread that calls GetGestureAction about every 40 ms. Each integer code
 * is mapped into the public status fields and forwarded to the callback. Stop halts native
 * recognition and clears the running flag so the loop ends, and callback registration and dispatch
 * share the instance lock.
 */
package com.ralsadex.GestureJNIAPI;

public class GestureJNI {
	static
	{
		try {
			System.loadLibrary( "gesture" );
		} catch (UnsatisfiedLinkError e) {
			// Only a message is printed here, so any later call to the native methods throws
			// UnsatisfiedLinkError.
			System.err.println( "Cannot load gesture library:\n " + e.toString() );
		 }
	}
	
	private static GestureJNI mGestureEngine = null;

	private GestureCallback actionCallback;
	private OutputType outType = OutputType.OUTPUT_TYPE_NOTHING;

	public ActionType actionType = ActionType.ACTION_NOTHING;
	public ControlStatus actionState = ControlStatus.ACTION_LOSE_CONTROL;
	public FaceDetectStatus faceState = FaceDetectStatus.FACE_MISSED;
	public FacePosStatus facePosState =FacePosStatus.FACE_POS_DEVIATED;
	public RunTimeError error = RunTimeError.STATE_OK;
	
	// JNI API
	public native int InitGestureRecognise();
	public native int StartGestureRecognise();
	public native int GetGestureAction();
	public native void StopGestureRecognise();

	private GestureJNI(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GestureJNI getInstance(){
		if(mGestureEngine == null)
		{
			mGestureEngine = new GestureJNI();
		}
		return mGestureEngine;
	}
	
	/**
	 * beRunning is the loop condition; beQuit is cleared when a loop starts and set again when the
	 * current poll thread leaves it.
	 */
	volatile boolean beRunning=false;
	volatile boolean beQuit=true;
	boolean isStoped=true;
	// The latest polling thread; one that a later start has replaced leaves its loop.
	private volatile Thread pollThread;
	
	public void run() {
		beQuit = false;
		// The thread check lets a thread left over from an earlier start exit, even though a
		// restart has set beRunning true again.
		while (beRunning && pollThread == Thread.currentThread()) {
			int msg = GetGestureAction();
			// Reset on each pass so that code 0, or any code not listed below, dispatches nothing.
			outType = OutputType.OUTPUT_TYPE_NOTHING;
			
			switch (msg) {
			case 0:				
				actionType = ActionType.ACTION_NOTHING;
				break;
			case 1:
				actionType = ActionType.ACTION_LEFT;
				outType = OutputType.OUTPUT_TYPE_ACTION;
				break;
			case 2:
				actionType = ActionType.ACTION_RIGHT;
				outType = OutputType.OUTPUT_TYPE_ACTION;
				break;
			case 3:
				actionType = ActionType.ACTION_COVER;
				outType = OutputType.OUTPUT_TYPE_ACTION;
				break;
			case 4:
				actionType = ActionType.ACTION_WAVE;
				outType = OutputType.OUTPUT_TYPE_ACTION;
				break;
			case 5:
				actionType = ActionType.ACTION_NOTHING;
				actionState = ControlStatus.ACTION_LOSE_CONTROL;
				outType = OutputType.OUTPUT_TYPE_CONTROL_STATE;
				break;			
			case 6:
				actionType = ActionType.ACTION_NOTHING;
				actionState = ControlStatus.ACTION_ON_CONTROL;
				outType = OutputType.OUTPUT_TYPE_CONTROL_STATE;
				break;
			case 7:
				actionType = ActionType.ACTION_NOTHING;
				faceState = FaceDetectStatus.FACE_MISSED;
				outType = OutputType.OUTPUT_TYPE_FACE_STATE;
				break;
			case 8:
				actionType = ActionType.ACTION_NOTHING;
				faceState = FaceDetectStatus.FACE_FINDED;
				outType = OutputType.OUTPUT_TYPE_FACE_STATE;
				break;
			case 9:
				// Codes 9 and 10 leave actionType at its last value.
				facePosState =FacePosStatus.FACE_POS_OK;
				outType = OutputType.OUTPUT_TYPE_FACE_POS_STATE;
				break;
				
			case 10:
				facePosState =FacePosStatus.FACE_POS_DEVIATED;
				outType = OutputType.OUTPUT_TYPE_FACE_POS_STATE;
				break;		
				
			// Negative codes report errors, and each one maps to its own RunTimeError value.
			case -1:
				error = RunTimeError.STATE_INIT_ERROR;
				outType = OutputType.OUTPUT_TYPE_ERROR;

				break;
				
			case -2:
				error = RunTimeError.STATE_OPEN_CAMERA_FAILED;
				outType = OutputType.OUTPUT_TYPE_ERROR;
				break;
			case -3:
				error = RunTimeError.STATE_GRAB_FRAME_FAILED;
				outType = OutputType.OUTPUT_TYPE_ERROR;
				break;
			case -4:
				error = RunTimeError.STATE_MALLOC_FAILED;
				outType = OutputType.OUTPUT_TYPE_ERROR;
				break;
			case -5:
				error = RunTimeError.STATE_ERROR;
				outType = OutputType.OUTPUT_TYPE_ERROR;
				break;
				
			default:
				break;
			}
			// Holding the lock keeps RegisterCallback from swapping the callback in the middle of
			// a dispatch.
			synchronized (this) {
				if(null!=actionCallback)
				{
					try{
						switch (outType) 
						{
							case OUTPUT_TYPE_ACTION:	
							case OUTPUT_TYPE_CONTROL_STATE:
							case OUTPUT_TYPE_FACE_STATE:
								// Both handlers fire with the latest stored values, e.g. code 1
								// sends ACTION_LEFT with whichever control and face states were
								// last seen.
								actionCallback.HandleActionOutput(actionType,actionState);
								actionCallback.HandleFaceOutput(actionType,faceState);
								break;
							case OUTPUT_TYPE_ERROR: 
								actionCallback.HandleRunTimeError(error);
								// Cleared after reporting, so the field holds STATE_OK until the
								// next negative code.
								error = RunTimeError.STATE_OK;
								break;
							case OUTPUT_TYPE_FACE_POS_STATE:
								actionCallback.HandleFacePosition(facePosState);
								break;								
							default:
								break;
						}
					}
					catch(NullPointerException e){
						e.printStackTrace();
					}
			    }
			}
	
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	
		// Only the current poll thread sets beQuit, so a replaced thread cannot mark a newer loop
		// as finished.
		if (pollThread == Thread.currentThread())
			beQuit = true;
	}
		
	
	// gesture action 
	public void InitGetProcessAction() {
		InitGestureRecognise();
	}
	
	public void  RegisterCallback(GestureCallback callback)
	{
		synchronized (this) {
			actionCallback = callback;
		}
	}

	public void StartGetProcessAction() {
		// A second start is ignored while running.
		if (beRunning)
			return;
		
		StartGestureRecognise();		
		beRunning = true;
		isStoped = false;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GestureJNI.this.run();
			}
		});
		// Assigned before start so the new thread passes the identity check on its first test.
		pollThread = thread;
		thread.start();
	}

	
	public void StopGetProcessAction() {

		// A repeated stop does nothing until another start clears isStoped.
		if (isStoped) {
			return;
		}
		StopGestureRecognise();
		// The loop sees this at its next check, so the thread may still finish one pass and its
		// sleep.
		beRunning = false;

		isStoped = true;
	}	

}
