/*
 * Stand-in for the native SIP stack (the JNI bridge to libgs_phone/libgsmedia of the product).
 * It keeps the app's blocking and non-blocking event listeners, takes the app's signals
 * (handleGuiEvent), keeps the six lines' states and reports back the events a stack reports for
 * the local actions ("call" line states, "send_msg_rtn", "status" after (re)registration), and
 * has one entry, farEnd, through which a run or a test plays the far end / network.
 *
 * Events reported by the stack for local signals are delivered on the main thread (main looper).
 * "call" events carry {state, line, account, msg, msgContain, callerName}: 0 idle, 2 ringing
 * (incoming), 3 calling (outgoing), 4 talking, 5 held; msg 255 with "conference-uri" on state 4
 * marks a line joined to the local conference. Lines opened for "conf_add_user" (or called again
 * by "conf_redial") and lines joined by "conf_add_line" are the conference's: "endconf" hangs them
 * up, "change_hold" on one of them holds or resumes them all. "status" carries {status, account}: 2 registered.
 * Far-end events as the app's listeners read them: "msg" {account, number, text}, "mwi" {slot,
 * unread, total, trash, new}, "blf" {number, state 0-4}, "missed_call_full" {account, name,
 * number}, "get_ringtone" (blocking; the result says whether to ring silently).
 * An account registers (at init, restartPhoneService, or "restart_stack" for it) when its slot is
 * active with a SIP server and user id set in NVRAM; the stack then writes "Registered" to its
 * runtime key ":492<slot+1>" as the native stack does.
 */
package com.garnelio.connect;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhoneJNI {

	public interface PhoneEventListener {
		EventResult guiCallBack(String event, Object[] args);

		class EventResult {
			private boolean handle;
			private int result;

			public EventResult() {
			}

			public EventResult(boolean handle) {
				this.handle = handle;
			}

			public void setIsHandle(boolean handle) {
				this.handle = handle;
			}

			public boolean isHandle() {
				return handle;
			}

			public void setResult(int result) {
				this.result = result;
			}

			public int getResult() {
				return result;
			}
		}
	}

	/** SIP response code the network answers a sent message with. */
	public int sendMsgCode = 200;
	public int mOutputGain;

	private static PhoneJNI instance;

	/** Per slot: active flag, SIP server and SIP user id keys of the account. */
	private static final String[][] ACCOUNT_KEYS = {{"271", "47", "35"}, {"401", "402", "404"},
			{"501", "502", "504"}, {"601", "602", "604"}, {"1701", "1702", "1704"},
			{"1801", "1802", "1804"}};
	private static final int LINES = 6;

	private final List<PhoneEventListener> blockListeners = new CopyOnWriteArrayList<PhoneEventListener>();
	private final List<PhoneEventListener> unblockListeners = new CopyOnWriteArrayList<PhoneEventListener>();
	private final List<Object[]> signals = Collections.synchronizedList(new ArrayList<Object[]>());
	private final int[] lineState = new int[LINES];
	private final int[] lineAccount = new int[LINES];
	private final String[] lineNumber = new String[LINES];
	private final boolean[] lineConference = new boolean[LINES];
	/** The held line of a pending attended transfer and the line calling its target. */
	private final int[] attended = {-1, -1};
	private int outputChannel;
	private String packageName, deviceId, version, logDir;

	public static synchronized PhoneJNI instance() {
		if (instance == null) {
			instance = new PhoneJNI();
		}
		return instance;
	}

	public void init(String pkg, String devId, String version, String logDir) {
		this.packageName = pkg;
		this.deviceId = devId;
		this.version = version;
		this.logDir = logDir;
		// a starting stack has idle lines and a reachable network
		Arrays.fill(lineState, 0);
		Arrays.fill(lineConference, false);
		sendMsgCode = 200;
		registerAll();
	}

	public void setOutputGain(int gain) {
		setOutputGain(0, gain);
	}

	public void setOutputGain(int channel, int gain) {
		outputChannel = channel;
		mOutputGain = gain;
	}

	public void addPhoneEventListenerBlock(PhoneEventListener l) {
		blockListeners.add(l);
	}

	public void addPhoneEventListenerUnBlock(PhoneEventListener l) {
		unblockListeners.add(l);
	}

	public void removePhoneEventListenerBlock(PhoneEventListener l) {
		blockListeners.remove(l);
	}

	public void removePhoneEventListenerUnBlock(PhoneEventListener l) {
		unblockListeners.remove(l);
	}

	public List<Object[]> sentSignals() {
		synchronized (signals) {
			return new ArrayList<Object[]>(signals);
		}
	}

	/** Restarts the stack: every account registers again. */
	public void restartPhoneService() {
		signals.add(new Object[]{"restart_service"});
		registerAll();
	}

	/** Upload and download kbit/s of the line's RTP stream (G.711 with IP/UDP/RTP headers). */
	public int[] getBandwidth(int line) {
		if (line >= 0 && line < LINES && lineState[line] == 4) {
			return new int[]{87, 87};
		}
		return new int[]{0, 0};
	}

	/** App -> stack. */
	public synchronized Object handleGuiEvent(String signal, Object... args) {
		Object[] logged = new Object[args.length + 1];
		logged[0] = signal;
		System.arraycopy(args, 0, logged, 1, args.length);
		signals.add(logged);
		int line = args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : -1;
		boolean onLine = line >= 0 && line < LINES;
		switch (signal) {
			case "dial_full":
			case "page":
			case "ipcall_full":
			case "conf_add_user":
				line = freeLine();
				if (line >= 0) {
					report("call", 3, line, toInt(args[0]), 0, String.valueOf(args[1]), "");
					// a line opened for a conference member is the local conference's line
					lineConference[line] = "conf_add_user".equals(signal);
				}
				break;
			case "conf_redial":
				line = toInt(args[1]);
				// a member's failed line (8) is called again
				if (line >= 0 && line < LINES && (lineState[line] == 0 || lineState[line] == 8)) {
					report("call", 3, line, toInt(args[0]), 0, String.valueOf(args[2]), "");
					lineConference[line] = true;
				}
				break;
			case "acpt":
				answer(toInt(args[0]));
				break;
			case "endcall":
				// hanging up the held line of an attended transfer hands it to the target: both lines end
				int handedTo = line == attended[0] ? attended[1] : -1;
				hangup(toInt(args[0]));
				hangup(handedTo);
				break;
			case "reject_ringing":
			case "transferline":
				hangup(toInt(args[0]));
				break;
			case "auto_attended_trnf":
				// attended transfer: the line is held (the app holds it first) and the target called on a new line
				int target = freeLine();
				if (onLine && (lineState[line] == 4 || lineState[line] == 5) && target >= 0) {
					if (lineState[line] == 4) {
						setState(line, 5);
					}
					attended[0] = line;
					attended[1] = target;
					report("call", 3, target, lineAccount[line], 0, String.valueOf(args[1]), "");
				}
				break;
			case "transferline2":
				hangup(toInt(args[1]));
				hangup(toInt(args[0]));
				break;
			case "change_hold":
				// the lines of the local conference are held and resumed together
				int from = onLine ? lineState[line] : -1;
				for (int i = 0; i < LINES; i++) {
					if (i != line && !(onLine && lineConference[line] && lineConference[i])) {
						continue;
					}
					if (from == 4 && lineState[i] == 4) {
						setState(i, 5);
					} else if (from == 5 && lineState[i] == 5) {
						holdOthers(i);
						setState(i, 4);
					}
				}
				break;
			case "line":
				if (onLine && lineState[line] == 5) {
					holdOthers(line);
					setState(line, 4);
				}
				break;
			case "conf_add_line":
				if (onLine && (lineState[line] == 4 || lineState[line] == 5)) {
					report("call", 4, line, lineAccount[line], 255, "conference-uri", "");
				}
				break;
			case "endconf":
				for (int i = 0; i < LINES; i++) {
					if (lineConference[i]) {
						hangup(i);
					}
				}
				break;
			case "key":
				key(String.valueOf(args[0]));
				break;
			case "send_msg":
				report("send_msg_rtn", sendMsgCode);
				break;
			case "restart_stack":
				register(toInt(args[0]));
				break;
			default:
				break;
		}
		return null;
	}

	/**
	 * The far end / network: delivers event as the stack would, to the blocking listeners at once
	 * (returning the first result they mark handled) and to the non-blocking ones on the main
	 * thread.
	 */
	public Object farEnd(String event, Object... args) {
		track(event, args);
		PhoneEventListener.EventResult handled = null;
		for (PhoneEventListener l : blockListeners) {
			PhoneEventListener.EventResult r = l.guiCallBack(event, args);
			if (handled == null && r != null && r.isHandle()) {
				handled = r;
			}
		}
		post(event, args, unblockListeners);
		return handled;
	}

	private void key(String key) {
		if (key.startsWith("ACPT")) {
			answer(findLine(2));
		} else if (key.equals("END")) {
			int line = findLine(4);
			if (line < 0) line = findLine(3);
			if (line < 0) line = findLine(2);
			hangup(line);
		} else if (key.equals("HOLD")) {
			int line = findLine(4);
			if (line >= 0) {
				setState(line, 5);
			} else if ((line = findLine(5)) >= 0) {
				setState(line, 4);
			}
		}
	}

	private void answer(int line) {
		if (line >= 0 && line < LINES && lineState[line] == 2) {
			holdOthers(line);
			setState(line, 4);
		}
	}

	private void hangup(int line) {
		if (line >= 0 && line < LINES && lineState[line] != 0) {
			report("call", 0, line, lineAccount[line], 0, "", "");
		}
	}

	private void holdOthers(int line) {
		for (int i = 0; i < LINES; i++) {
			if (i != line && lineState[i] == 4 && !lineConference[i]) {
				setState(i, 5);
			}
		}
	}

	private void setState(int line, int state) {
		report("call", state, line, lineAccount[line], 0, "", "");
	}

	private int findLine(int state) {
		for (int i = 0; i < LINES; i++) {
			if (lineState[i] == state) return i;
		}
		return -1;
	}

	private int freeLine() {
		return findLine(0);
	}

	/** Start or restart of the stack: every active account registers. */
	private void registerAll() {
		for (int i = 0; i < ACCOUNT_KEYS.length; i++) {
			if ("1".equals(NvramJNI.nvramGet(ACCOUNT_KEYS[i][0]))) {
				register(i);
			}
		}
	}

	private void register(int account) {
		if (account < 0 || account >= ACCOUNT_KEYS.length) return;
		String[] keys = ACCOUNT_KEYS[account];
		boolean ok = "1".equals(NvramJNI.nvramGet(keys[0])) && !isEmpty(NvramJNI.nvramGet(keys[1]))
				&& !isEmpty(NvramJNI.nvramGet(keys[2]));
		report("status", ok ? 2 : 0, account);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static int toInt(Object o) {
		if (o instanceof Boolean) return ((Boolean) o) ? 1 : 0;
		return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
	}

	private void track(String event, Object[] args) {
		if ("status".equals(event) && args.length == 2) {
			int account = toInt(args[1]);
			if (account >= 0 && account < ACCOUNT_KEYS.length) {
				NvramJNI.nvramSet(":492" + (account + 1), toInt(args[0]) == 2 ? "Registered" : "");
			}
		} else if ("call".equals(event) && args.length >= 5) {
			int line = toInt(args[1]);
			if (line < 0 || line >= LINES) return;
			int state = toInt(args[0]);
			lineState[line] = state;
			lineAccount[line] = toInt(args[2]);
			if (state == 0 || state == 7) {
				lineState[line] = 0;
				lineConference[line] = false;
				lineNumber[line] = null;
				if (line == attended[0] || line == attended[1]) {
					Arrays.fill(attended, -1);
				}
			} else if (state == 4 && toInt(args[3]) == 255 && "conference-uri".equals(args[4])) {
				lineConference[line] = true;
			} else if (!"".equals(args[4]) && (state == 2 || state == 3)) {
				lineNumber[line] = String.valueOf(args[4]);
			}
		}
	}

	/** A stack event caused by a local signal: the line table is updated now, delivery follows. */
	private void report(String event, Object... args) {
		track(event, args);
		List<PhoneEventListener> all = new ArrayList<PhoneEventListener>(blockListeners);
		all.addAll(unblockListeners);
		post(event, args, all);
	}

	private void post(final String event, final Object[] args, final List<PhoneEventListener> to) {
		final List<PhoneEventListener> copy = new ArrayList<PhoneEventListener>(to);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (PhoneEventListener l : copy) {
					l.guiCallBack(event, args);
				}
			}
		});
	}

	@Override
	public String toString() {
		return "PhoneJNI[" + packageName + " " + deviceId + " " + version + " " + logDir + " gain "
				+ outputChannel + ":" + mOutputGain + " lines " + Arrays.toString(lineState) + "]";
	}
}
