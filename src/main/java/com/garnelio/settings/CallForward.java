/*
 * Keeps call-forwarding settings for six account slots and writes them to NVRAM for the phone
 * engine. loadSettings reads the settings from app preferences. setEnabled and applyMode then
 * write the NVRAM keys for the chosen mode, send "cfupdated" to PhoneJNI and broadcast a change
 * intent. In time-rule mode, scheduleTimeRule sets the current target and starts two daily timers
 * whose tasks call applyForward. All slots share one static context.
 */
package com.garnelio.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallForward {
	/**
	 * Set by each getInstance call that creates a new instance, and shared by every slot. It must
	 * be set before the constructor runs, because loadSettings reads preferences through it.
	 */
	private static Context appContext;
	/**
	 * Index 0 means forwarding is off, 1 is forward-all, 2 is the time rule and 3 is
	 * busy/no-answer. display and mode hold these exact strings.
	 */
	private static final String[] forwardModes = { "None", "allTo", "TimeRule",
			"WorkRule" };
	/**
	 * Indexed by account slot. Each entry is the NVRAM key under which the no-answer timeout is
	 * stored.
	 */
	public static final String[] forwardCodes = { "139", "470", "570", "670",
			"1770", "1870" };

	private int accountIndex;
	private String display;
	private String mode;
	private String allToNumber;
	// for time rule
	private String inTimeForward;
	private String outTimeForward;
	private String startTime;
	private String endTime;
	private Timer inTimeTimer;
	private Timer outTimeTimer;

	// for busy and no answer
	private String busyNumber;
	private String noAnswerNumber;
	private String noAnswerTimeout;

	/**
	 * One lazily created instance per slot. An index outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException in getInstance.
	 */
	private static CallForward[] instances = new CallForward[6];

	private CallForward(int index) {		
		this.accountIndex = index;
		
		display = NvramJNI.nvramGet("display_" + accountIndex);
		// A missing or empty NVRAM value counts as forwarding off.
		if (display == null || TextUtils.isEmpty(display)) {
			display = forwardModes[0];
		}
		loadSettings();
	}

	public static CallForward getInstance(Context context, int index) {
		if (instances[index] == null) {
			appContext = context;
			instances[index] = new CallForward(index);
		}
		return instances[index];
	}

	// 0: next start time, 1: next end time
	private Date nextTriggerDate(int hour) {
		int mHour, mMinute;

		switch (hour) {
		case 0:
			mHour = Integer.parseInt(startTime.split(":")[0]);
			mMinute = Integer.parseInt(startTime.split(":")[1]);
			break;

		case 1:
			mHour = Integer.parseInt(endTime.split(":")[0]);
			mMinute = Integer.parseInt(endTime.split(":")[1]);
			Log.d("sss", mHour + " " + mMinute);
			break;
		default:
			mHour = 0;
			mMinute = 0;
			break;
		}

		return timeToday(mHour, mMinute);
	}

	private Date timeToday(int hour, int minutes) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, hour);
		today.set(Calendar.MINUTE, minutes);
		today.set(Calendar.SECOND, 0);

		Date nextDate;

		// Milliseconds are not cleared, so a time equal to the current minute can still count as
		// past. A past time moves to the next day, and a lenient Calendar carries DAY_OF_YEAR
		// across the year's end. Example: at 22:00 a target of 21:00 becomes tomorrow's 21:00.
		if (today.getTimeInMillis() < System.currentTimeMillis()) {
			today.set(Calendar.DAY_OF_YEAR, today.get(Calendar.DAY_OF_YEAR) + 1);
		}

		nextDate = today.getTime();
		return nextDate;

	}

	
    /**
     * Package-private so the timer tasks can call it, and it runs on their Timer threads. It
     * copies the stored in-window or out-window target into the active "forward_" key and commits.
     * A null read becomes "", which clears forwarding.
     */
    final void applyForward(boolean inTime)
    {
        String forward;
        if (inTime) {
            forward = NvramJNI.nvramGet("inTimeForward_" + accountIndex);
        }
        else {
            forward = NvramJNI.nvramGet("outTimeForward_" + accountIndex);
        }
        if (forward == null) {
            forward = "";
        }
        NvramJNI.nvramSet("forward_" + accountIndex, forward);
        NvramJNI.nvramCommit();
        PhoneJNI.instance().handleGuiEvent("cfupdated");
        Intent intent = new Intent("com.garnelio.call_forward_changed");
        appContext.sendBroadcast(intent);
    }

	private void loadSettings() {

		allToNumber = PrefsHelper.getAppString(
				appContext,
				"all_to_" + accountIndex, "");

		inTimeForward = PrefsHelper.getAppString(appContext,
				"in_time_forward_" + accountIndex, "");

		outTimeForward = PrefsHelper.getAppString(appContext,
				"out_time_forward_" + accountIndex, "");

		busyNumber = PrefsHelper.getAppString(appContext,
				"busy_to_" + accountIndex, "");

		noAnswerNumber = PrefsHelper.getAppString(appContext,
				"noanswer_to_" + accountIndex, "");

		noAnswerTimeout = PrefsHelper.getAppString(appContext,
				"noanswer_timeout_" + accountIndex, "30");

		startTime = PrefsHelper.getAppString(
				appContext,
				"start_time_" + accountIndex, "09:00");

		endTime = PrefsHelper.getAppString(appContext,
				"end_time_" + accountIndex, "21:00");

		boolean unconditional = PrefsHelper.getAppBoolean(appContext,
							"unconditional_" + accountIndex, true);

		boolean timeBase = PrefsHelper.getAppBoolean(appContext,
				"time_base_" + accountIndex, false);

		boolean others = PrefsHelper.getAppBoolean(appContext,
				"others_" + accountIndex, false);

		// The flags are checked in order, so a later one overrides an earlier one: others beats
		// time_base, which beats unconditional. If none is set, mode keeps whatever value it had.
		if (unconditional) {
			mode = forwardModes[1];
		}
		if (timeBase) {
			mode = forwardModes[2];
		}
		if (others) {
			mode = forwardModes[3];
		}

	}
        
	/**
	 * Clears the busy and delayed targets so that only unconditional forwarding stays active.
	 */
	private void applyAllTo() {
		NvramJNI.nvramSet("allTo_" + accountIndex, allToNumber);

		NvramJNI.nvramSet("forward_" + accountIndex, allToNumber);

		NvramJNI.nvramSet("busyForward_" + accountIndex, "");

		NvramJNI.nvramSet("delayedForward_" + accountIndex, "");

		NvramJNI.nvramCommit();
	}

	/**
	 * Writes the rule but does not commit itself. The commit happens in applyForward, which
	 * scheduleTimeRule calls only when display is already the time-rule mode. Both callers set
	 * display before calling this method.
	 */
	private void applyTimeRule() {
		NvramJNI.nvramSet("forward_" + accountIndex, "");

		NvramJNI.nvramSet("busyForward_" + accountIndex, "");

		NvramJNI.nvramSet("delayedForward_" + accountIndex, "");
                
		NvramJNI.nvramSet("inTimeForward_" + accountIndex, inTimeForward);

		NvramJNI.nvramSet("outTimeForward_" + accountIndex, outTimeForward);

		NvramJNI.nvramSet("starttime_" + accountIndex, startTime);

		NvramJNI.nvramSet("finishtime_" + accountIndex, endTime);
                
		scheduleTimeRule();
	}
        
    /**
     * A cancelled java.util.Timer cannot take new tasks. The fields are therefore nulled, and
     * scheduleTimeRule creates fresh timers.
     */
    private void cancelTimers() {
        if (inTimeTimer != null) {
            inTimeTimer.cancel();
            inTimeTimer.purge();
            inTimeTimer = null;
        }
        if (outTimeTimer != null) {
            outTimeTimer.cancel();
            outTimeTimer.purge();
            outTimeTimer = null;
        }
    }

	private void applyBusyNoAnswer() {
		NvramJNI.nvramSet("forward_" + accountIndex, "");

		NvramJNI.nvramSet("busyForward_" + accountIndex, busyNumber);

		NvramJNI.nvramSet("delayedForward_" + accountIndex, noAnswerNumber);

		// The timeout is stored under this slot's code key, not a "_"-suffixed key.
		NvramJNI.nvramSet(forwardCodes[accountIndex], noAnswerTimeout);
		NvramJNI.nvramCommit();

	}

	/**
	 * Leaves the start and finish times and the timeout code key untouched.
	 */
	private void disableForward() {
		mode = forwardModes[0];
		NvramJNI.nvramSet("forward_" + accountIndex, "");
                
		NvramJNI.nvramSet("busyForward_" + accountIndex, "");

		NvramJNI.nvramSet("delayedForward_" + accountIndex, "");

		NvramJNI.nvramSet("allTo_" + accountIndex, "");

		NvramJNI.nvramSet("inTimeForward_" + accountIndex, "");
                
		NvramJNI.nvramSet("outTimeForward_" + accountIndex, "");
		NvramJNI.nvramCommit();
	}

	/**
	 * Clears the fields, the preference keys and the NVRAM keys of this slot. The timers are
	 * cancelled before the single commit. PhoneJNI is then notified and the change is broadcast.
	 * Once the preferences are removed, the next loadSettings falls back to its defaults, such as
	 * "09:00" and "30".
	 */
	public void reset() {

		display = forwardModes[0];
		allToNumber = "";
		inTimeForward = "";
		outTimeForward = "";
		busyNumber = "";
		noAnswerNumber = "";
		noAnswerTimeout = "";
		startTime = "";
		endTime = "";

		List<String> keys = new ArrayList<String>();
		keys.add("call_forward_switch_" + accountIndex);
		keys.add("all_to_" + accountIndex);
		keys.add("in_time_forward_" + accountIndex);
		keys.add("out_time_forward_" + accountIndex);
		keys.add("busy_to_" + accountIndex);
		keys.add("noanswer_to_" + accountIndex);
		keys.add("noanswer_timeout_" + accountIndex);
		keys.add("start_time_" + accountIndex);
		keys.add("end_time_" + accountIndex);
		keys.add("unconditional_" + accountIndex);
		keys.add("time_base_" + accountIndex);
		keys.add("others_" + accountIndex);
		PrefsHelper.removeKeys(appContext, keys);

		NvramJNI.nvramSet("display_" + accountIndex, "");

		NvramJNI.nvramSet("allTo_" + accountIndex, "");

		NvramJNI.nvramSet("forward_" + accountIndex, "");

		NvramJNI.nvramSet("busyForward_" + accountIndex, "");

		NvramJNI.nvramSet("delayedForward_" + accountIndex, "");

		NvramJNI.nvramSet("inTimeForward_" + accountIndex, "");

		NvramJNI.nvramSet("outTimeForward_" + accountIndex, "");
                
		NvramJNI.nvramSet("starttime_" + accountIndex, "");
                
		NvramJNI.nvramSet("finishtime_" + accountIndex, "");
		cancelTimers();
		NvramJNI.nvramSet(forwardCodes[accountIndex], "");
		NvramJNI.nvramCommit();
                
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		Intent intent = new Intent("com.garnelio.call_forward_changed");
		appContext.sendBroadcast(intent);
	}

	public void setEnabled(boolean value) {
		// display mode is also used as switch.

		
        cancelTimers();
        loadSettings();
        if (!value) {
            NvramJNI.nvramSet("display_"+accountIndex, forwardModes[0]);
            display = forwardModes[0];
            disableForward();
        }
        else {
            NvramJNI.nvramSet("display_"+accountIndex, mode);
            display = mode;
            if (mode.equals(forwardModes[1])) {
                applyAllTo();
            }
            else if (mode.equals(forwardModes[2])) {
                applyTimeRule();
            }
            else if (mode.equals(forwardModes[3])) {
                applyBusyNoAnswer();
            }
        }
        PhoneJNI.instance().handleGuiEvent("cfupdated");
        Intent intent = new Intent("com.garnelio.call_forward_changed");
        appContext.sendBroadcast(intent);
	}

	public String getDisplayMode() {
		return display;
	}

	public void scheduleTimeRule() {
		
        cancelTimers();
        // Does nothing but cancel timers unless display is the time-rule mode.
        if (this.display.equals(forwardModes[2])) {
            Log.d("sss", "startForward");

            int h1 = Integer.parseInt(startTime.split(":")[0]);
            int m1 = Integer.parseInt(startTime.split(":")[1]);
            int h2 = Integer.parseInt(endTime.split(":")[0]);
            int m2 = Integer.parseInt(endTime.split(":")[1]);

            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, h1);
            today.set(Calendar.MINUTE, m1);
            today.set(Calendar.SECOND, 0);
            long t1 = today.getTimeInMillis();

            today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, h2);
            today.set(Calendar.MINUTE, m2);
            today.set(Calendar.SECOND, 0);
            long t2 = today.getTimeInMillis();
            long now = System.currentTimeMillis();
            
            // For a same-day window such as 09:00–21:00, only times strictly inside the window use
            // the in-window target. For an overnight window such as 21:00–09:00, times from 09:00
            // through 21:00 use the out-window target. Example: 23:00 is not in [09:00, 21:00], so
            // the in-window target applies. Equal start and end times always start with the
            // out-window target.
            if (t2 >= t1) {
                if (now > t1 && now < t2) {
                    applyForward(true);
                }
                else {
                    applyForward(false);
                }
            }
            else {
                if (now >= t2 && now <= t1) {
                    applyForward(false);
                }
                else {
                    applyForward(true);
                }
            }
            
            inTimeTimer = new Timer();
            TimerTask startTask = new ForwardStartTask(this);
            Date firstDate = nextTriggerDate(0);
            // Repeats every 86400000 ms, that is every 24 hours, starting at the next start time.
            // Each Timer runs its tasks on its own background thread.
            inTimeTimer.scheduleAtFixedRate(startTask, firstDate, 86400000);

            outTimeTimer = new Timer();
            TimerTask endTask = new ForwardEndTask(this);
            Date secondDate = nextTriggerDate(1);
            Log.d("sss", (secondDate.getTime() - System.currentTimeMillis()) / 1000 + "");
            outTimeTimer.scheduleAtFixedRate(endTask, secondDate, 86400000);
        }
	}

	/**
	 * Applies the stored mode without the on/off choice. It behaves like setEnabled(true): reload,
	 * set display, write the mode's keys, notify and broadcast.
	 */
	public void applyMode() {
		cancelTimers();
		loadSettings();
		NvramJNI.nvramSet("display_" + accountIndex, mode);
		display = mode;
		if (mode.equals(forwardModes[1])) {
			applyAllTo();
		} else if (mode.equals(forwardModes[2])) {
			applyTimeRule();
		} else if (mode.equals(forwardModes[3])) {
			applyBusyNoAnswer();
		}
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		Intent intent = new Intent(
				"com.garnelio.call_forward_changed");
		appContext.sendBroadcast(intent);
	}
}
