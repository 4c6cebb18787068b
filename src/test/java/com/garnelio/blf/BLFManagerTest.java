/*
 * Checks BLFManager's presence tracking: which numbers are monitored, how the stack's blf events
 * are applied, and how disableBlf stops tracking. Events are raised through PhoneJNI's far end and
 * complete only after the main looper has been idled and the single-thread pool has drained, which
 * blfEvent() waits for.
 */
package com.garnelio.blf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnelio.blf.status.BlfState;
import com.garnelio.common.ThreadPools;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BLFManagerTest {

	private Application app;
	private BLFManager manager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The manager is a singleton that keeps statuses between tests, so its map is cleared
		// before each one.
		manager = BLFManager.getInstance(app);
		manager.clearStatusMap();
	}

	/** The stack's blf event, through the app's listener and the single-thread pool. */
	private void blfEvent(String number, int state) throws InterruptedException {
		PhoneJNI.instance().farEnd("blf", number, state);
		ShadowLooper.idleMainLooper();
		// A no-op task on the single-thread pool runs only after the tasks queued before it. Once
		// its latch opens, the event's work has been done; a 5 s timeout fails the test instead.
		final CountDownLatch done = new CountDownLatch(1);
		ThreadPools.executeSingle(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void presenceOfMonitoredNumbersIsKept() throws Exception {
		manager.updateBlfList(Arrays.asList("1001", "1002"));
		assertEquals("1002", NvramJNI.nvramGet("6602"));

		blfEvent("1001", BlfState.ONLINE_IDLE.getValue());
		blfEvent("1002", BlfState.ONLINE_BUSY.getValue());
		blfEvent("1003", BlfState.ONLINE_IDLE.getValue());

		assertEquals(BlfState.ONLINE_IDLE, manager.getBlfStatus("1001"));
		assertEquals(BlfState.ONLINE_BUSY, manager.getBlfStatus("1002"));
		// 1003 is not monitored, so its event is dropped and it stays OFFLINE. Of idle and busy,
		// the highest status is busy.
		assertEquals(BlfState.OFFLINE, manager.getBlfStatus("1003"));
		assertEquals(BlfState.ONLINE_BUSY, BlfState.getHighestStatus(app, Arrays.asList("1001", "1002")));
	}

	@Test
	public void disablingClearsKeysAndIgnoresLaterEvents() throws Exception {
		manager.updateBlfList(Collections.singletonList("1001"));
		blfEvent("1001", BlfState.ONLINE_IDLE.getValue());

		// After disabling, a new event for the same number is ignored and the number reads OFFLINE
		// again; nvram key 6601 must also be emptied.
		manager.disableBlf();
		blfEvent("1001", BlfState.ONLINE_IDLE.getValue());

		assertEquals(BlfState.OFFLINE, manager.getBlfStatus("1001"));
		assertEquals("", NvramJNI.nvramGet("6601"));
	}
}
