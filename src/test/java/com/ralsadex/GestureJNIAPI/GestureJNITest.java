/*
 * Tests the engine end to end. Each test writes a space-separated list of numeric codes to the
 * file named by GESTURE_INPUT. It then starts the engine with a callback that records every event
 * as a string in a queue, and compares the strings it takes from that queue. The After hook stops
 * the engine and waits for its quit flag so the next test starts from a finished run. The last
 * test checks repeated starts, callback replacement and a null callback.
 */
package com.ralsadex.GestureJNIAPI;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

public class GestureJNITest {
	final GestureJNI engine = GestureJNI.getInstance();
	/**
	 * JUnit 4 makes a new test object for each test method, so every test starts with an empty
	 * queue.
	 */
	final BlockingQueue<String> events = new LinkedBlockingQueue<>();

	static GestureCallback recorder(final BlockingQueue<String> queue) {
		return new GestureCallback() {
			public void HandleActionOutput(ActionType action, ControlStatus state) { queue.add("action " + action + " " + state); }
			public void HandleFaceOutput(ActionType action, FaceDetectStatus state) { queue.add("face " + action + " " + state); }
			public void HandleRunTimeError(RunTimeError error) { queue.add("error " + error); }
			public void HandleFacePosition(FacePosStatus state) { queue.add("position " + state); }
		};
	}

	void start(String codes, GestureCallback callback) throws Exception {
		// Codes are written one per line, before the engine is initialized and started.
		Files.writeString(Paths.get(System.getenv("GESTURE_INPUT")), codes.replace(' ', '\n'));
		engine.InitGetProcessAction();
		engine.RegisterCallback(callback);
		engine.StartGetProcessAction();
	}

	static List<String> take(BlockingQueue<String> queue, int count) throws InterruptedException {
		List<String> got = new ArrayList<>();
		while (got.size() < count) {
			// Each missing event fails after ten seconds, and the message lists the events
			// received so far; for example, after 3 of 5 it shows those 3.
			String event = queue.poll(10, TimeUnit.SECONDS);
			assertNotNull("no event after " + got, event);
			got.add(event);
		}
		return got;
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks every 10 ms and fails once ten seconds pass without the condition holding.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static long pollingThreads() {
		// Counts live threads that have any GestureJNI frame on their stack; lifecycle uses this
		// to see exactly one polling thread.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(GestureJNI.class.getName()))).count();
	}

	@After
	public void stop() throws InterruptedException {
		engine.StopGetProcessAction();
		// Waits until beQuit is set, so each test begins after the previous run has finished.
		await(() -> engine.beQuit);
	}

	@Test
	public void gesturesReachBothHandlersAndZeroOrUnknownCodesReachNone() throws Exception {
		start("6 8 0 11 1 2 3 4", recorder(events));
		List<String> expected = new ArrayList<>();
		for (String action : new String[] { "ACTION_LEFT", "ACTION_RIGHT", "ACTION_COVER", "ACTION_WAVE" }) {
			expected.add("action " + action + " ACTION_ON_CONTROL");
			expected.add("face " + action + " FACE_FINDED");
		}
		// Twelve events are taken and the first four dropped, two each from codes 6 and 8; the
		// remaining eight, two per code 1 to 4, show that 0 and 11 added nothing.
		assertEquals(expected, take(events, 12).subList(4, 12));
	}

	@Test
	public void controlAndFaceStatesReachBothHandlersWithTheOtherLastState() throws Exception {
		start("5 7 6 8", recorder(events));
		// Each code yields one action and one face event, and the first pair is skipped. In the
		// rest, an event carries the last state set through the other handler: after ON_CONTROL
		// the face event still says FACE_MISSED.
		assertEquals(Arrays.asList(
				"action ACTION_NOTHING ACTION_LOSE_CONTROL", "face ACTION_NOTHING FACE_MISSED",
				"action ACTION_NOTHING ACTION_ON_CONTROL", "face ACTION_NOTHING FACE_MISSED",
				"action ACTION_NOTHING ACTION_ON_CONTROL", "face ACTION_NOTHING FACE_FINDED"),
				take(events, 8).subList(2, 8));
	}

	@Test
	public void facePositionReachesItsHandler() throws Exception {
		start("9 10", recorder(events));
		assertEquals(Arrays.asList("position FACE_POS_OK", "position FACE_POS_DEVIATED"), take(events, 2));
	}

	@Test
	public void runTimeErrorsAreReportedAndReset() throws Exception {
		start("-1 -2 -3 -4 -5", recorder(events));
		assertEquals(Arrays.asList("error STATE_INIT_ERROR", "error STATE_OPEN_CAMERA_FAILED",
				"error STATE_GRAB_FRAME_FAILED", "error STATE_MALLOC_FAILED", "error STATE_ERROR"), take(events, 5));
		// Runs the After hook early so the reset of engine.error to STATE_OK can be checked.
		stop();
		assertEquals(RunTimeError.STATE_OK, engine.error);
	}

	@Test
	public void lifecycle() throws Exception {
		BlockingQueue<String> replaced = new LinkedBlockingQueue<>();
		engine.StopGetProcessAction();
		start("10 9", recorder(replaced));
		assertEquals(Arrays.asList("position FACE_POS_DEVIATED"), take(replaced, 1));
		// A second start while the engine is running must still deliver the next code and leave
		// one polling thread.
		engine.StartGetProcessAction();
		assertEquals(Arrays.asList("position FACE_POS_OK"), take(replaced, 1));
		assertEquals(1, pollingThreads());
		engine.StopGetProcessAction();
		engine.StartGetProcessAction();
		// Waits instead of asserting at once, because the thread count is only required to settle
		// at one after a stop followed by a start.
		await(() -> pollingThreads() == 1);
		stop();
		// The new callback replaces the old one, so replaced must receive nothing more, which the
		// final assertion checks.
		start("10", recorder(events));
		assertEquals(Arrays.asList("position FACE_POS_DEVIATED"), take(events, 1));
		stop();
		// With a null callback no event is recorded, but facePosState is still expected to update.
		start("9", null);
		await(() -> engine.facePosState == FacePosStatus.FACE_POS_OK);
		stop();
		assertTrue(replaced.isEmpty() && events.isEmpty());
	}
}
