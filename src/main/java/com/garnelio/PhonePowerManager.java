/*
 * Keeps one shared object that controls two wake locks. The first is a dim-screen lock with
 * ACQUIRE_CAUSES_WAKEUP, used to wake the screen for 3 seconds. The second is a proximity
 * screen-off lock found through reflection. initWakeLocks runs from the constructor; if the
 * proximity field or support check is missing, the exception is caught and proximity stays
 * unsupported with a null lock. acquireProximityLock and releaseProximityLock always update
 * proximityActive, even when no lock exists.
 */
package com.garnelio;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.PowerManager;

import com.garnelio.common.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * PhonePowerManager class manages the screen and proximity wake locks
 */
public class PhonePowerManager extends ContextWrapper {
	
	/**
	 * Created on the first getInstance call with that caller's context; later contexts are
	 * ignored.
	 */
	private static PhonePowerManager instance;

	private PowerManager powerManager;
	private 	PowerManager.WakeLock brightWakeLock;
	private 	PowerManager.WakeLock proximityWakeLock;

	private boolean proximitySupported;
	private boolean proximityActive;
	private Method releaseMethod;	
	
	public static PhonePowerManager getInstance(Context context) {
		if(instance == null) {
			instance = new PhonePowerManager(context);
		}
		
		return instance;
	}
	
	public PhonePowerManager(Context context) {
		super(context);
		initWakeLocks();
	}

	private void initWakeLocks() {
		Logger.log("PhonePowerManager","onCreate");
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		final int brightScreenOnFlags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
		brightWakeLock = powerManager.newWakeLock(brightScreenOnFlags, "PhonePowerManager");

		try {

			Class<?> powerClass = powerManager.getClass();
			Field powerField = powerClass.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
			int value = powerField.getInt(null);
			boolean supported;
			// Above API 16 support is asked per level; older releases return a bitmask, e.g. a
			// mask holding the same bit as value gives a nonzero AND and counts as supported.
			if (Build.VERSION.SDK_INT > 16) {
				Method isSupportedMethod = powerClass.getDeclaredMethod("isWakeLockLevelSupported", int.class);
				supported = (Boolean) isSupportedMethod.invoke(powerManager, value);

			} else {
				Method isSupportedMethod = powerClass.getDeclaredMethod("getSupportedWakeLockFlags");
				supported = ((Integer) isSupportedMethod.invoke(powerManager)
						& value) != 0x0;
			}

			if (supported) {
				proximityWakeLock = powerManager.newWakeLock(value, "incall");
				releaseMethod = 
						proximityWakeLock.getClass().getDeclaredMethod("release", Integer.TYPE);
			}

			proximitySupported = supported;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public boolean isProximityActive() {
		return proximityActive; 
	}

	public boolean isScreenOn() {
		return powerManager.isScreenOn();
	}

	public boolean isProximitySupported() {
		return proximitySupported;
	}

	public void acquireProximityLock() {
		Logger.log("PhonePowerManager","updateProximityAcquire");
		proximityActive = true;
		if (proximityWakeLock != null && !proximityWakeLock.isHeld()) {
			proximityWakeLock.acquire();
		}
	}

	public void releaseProximityLock() {
		Logger.log("PhonePowerManager","updateProximityRelaesed");
		proximityActive = false;
		if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
			try {
				// Calls release(int) with 1 through reflection; on any failure it falls back to
				// plain release().
				releaseMethod.invoke(proximityWakeLock, 1);
			} catch (Throwable e) {
				e.printStackTrace();
				proximityWakeLock.release();
			}
		}
	}

	/** Wake up from sleep mode for 3s */
	public final void brightenScreen() {
		Logger.log("PhonePowerManager","brightScreen");
		boolean isScreenOn = isScreenOn();
		// Only acquires when the screen is off; the 3000 ms timeout releases the lock by itself.
		if (false == isScreenOn) {
			brightWakeLock.acquire(3000);
		} else {
			Logger.log("PhonePowerManager","screen on already");
		}
	}
	
	
	
}
