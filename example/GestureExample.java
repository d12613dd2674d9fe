/*
 * Drives the engine in the order the tests also use: get the instance, initialize, register a
 * callback, start, and later stop.
 */
import com.ralsadex.GestureJNIAPI.*;

// Registers a callback that prints every event, runs the engine for three seconds, then stops it.
public class GestureExample {
	public static void main(String[] args) throws InterruptedException {
		GestureJNI engine = GestureJNI.getInstance();
		engine.InitGetProcessAction();
		engine.RegisterCallback(new GestureCallback() {
			public void HandleActionOutput(ActionType action, ControlStatus state) {
				System.out.println("action " + action + " " + state);
			}
			public void HandleFaceOutput(ActionType action, FaceDetectStatus state) {
				System.out.println("face " + action + " " + state);
			}
			public void HandleRunTimeError(RunTimeError error) {
				System.out.println("error " + error);
			}
			public void HandleFacePosition(FacePosStatus state) {
				System.out.println("position " + state);
			}
		});
		engine.StartGetProcessAction();
		// Events reach the callback while main sleeps, so the three-second pause sets how long
		// events are printed.
		Thread.sleep(3000);
		engine.StopGetProcessAction();
	}
}
