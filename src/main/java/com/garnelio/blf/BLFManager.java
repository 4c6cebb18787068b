package com.garnelio.blf;

import android.content.Context;
import android.content.Intent;

import com.garnelio.account.AccountManager;
import com.garnelio.common.PrefsHelper;
import com.garnelio.common.ThreadPools;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.blf.status.BlfState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Busy-lamp-field presence: the monitored numbers are the stack's 24 BLF keys in NVRAM (id, mode,
 * account); the stack's "blf" events {String number, Integer state} update the status map and are
 * broadcast as "com.garnelio.app.blf_status_change".
 */
public class BLFManager {

	/**
	 * Key indexes run 0 to 23. updateBlfList drops any numbers past 24.
	 */
	public static final int MAX_KEYS = 24;
	/** Mode value of a key that monitors its id as BLF. */
	private static final String MODE_BLF = "1";

	/** Account the BLF keys subscribe through; -1 before the first move. */
	public static int currentAccountId = -1;

	private static BLFManager instance;

	final Context context;
	private final Map<String, BlfState> statusMap = new ConcurrentHashMap<String, BlfState>();

	private BLFManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BLFManager getInstance(Context context) {
		if (instance == null) {
			instance = new BLFManager(context);
		}
		return instance;
	}

	public void registerPhoneListener() {
		PhoneJNI.instance().addPhoneEventListenerUnBlock(new BlfEventListener(this));
	}

	/** NVRAM key of a BLF key's field: base P-code plus the key index (suffix names the field). */
	String nvramKey(int index, int base, String suffix) {
		// The suffix does not enter the key. Index 3 of base 6601 gives "6604".
		return String.valueOf(base + index);
	}

	/** Applies one "blf" event; numbers that no BLF key monitors are ignored. */
	void processBlfStatus(Object[] args) {
		// Events of any other shape are dropped without notice.
		if (args == null || args.length != 2 || !(args[0] instanceof String) || !(args[1] instanceof Integer)) {
			return;
		}
		String number = (String) args[0];
		// Each event reads all 24 ID keys from NVRAM.
		if (!getMonitoredNumbers().contains(number)) {
			return;
		}
		statusMap.put(number, BlfState.fromValue((Integer) args[1]));
		// The broadcast carries no extras; receivers read the new state through getBlfStatus.
		context.sendBroadcast(new Intent("com.garnelio.app.blf_status_change"));
	}

	public BlfState getBlfStatus(String number) {
		BlfState state = number == null ? null : statusMap.get(number);
		// A null or unknown number reads as OFFLINE.
		return state == null ? BlfState.OFFLINE : state;
	}

	/** Moves the configured keys to the account (the new default one). */
	public void updateBlfEntry(int accountId) {
		ThreadPools.executeSingle(new StatusUpdateTask(this, accountId));
	}

	/** Writes the numbers, in order, to the BLF keys (at most 24) and clears the rest. */
	public void updateBlfList(List<String> numbers) {
		// Before any account move, the keys go to the default account.
		int account = currentAccountId >= 0 ? currentAccountId
				: AccountManager.getInstance().getDefaultAccountId(context, 0);
		for (int index = 0; index < MAX_KEYS; index++) {
			// For unused keys all three fields are written as empty strings.
			boolean used = index < numbers.size();
			NvramJNI.nvramSet(nvramKey(index, 6601, "_ID"), used ? numbers.get(index) : "");
			NvramJNI.nvramSet(nvramKey(index, 6001, "_MODE"), used ? MODE_BLF : "");
			NvramJNI.nvramSet(nvramKey(index, 6201, "_ACCT"), used ? String.valueOf(account) : "");
		}
		// One commit covers all 72 writes. The stack is then told to reload, and status for
		// numbers no longer listed is dropped.
		NvramJNI.nvramCommit();
		statusMap.keySet().retainAll(numbers);
		PhoneJNI.instance().handleGuiEvent("cfupdated");
		context.sendBroadcast(new Intent("com.garnelio.app.blf_status_change"));
	}

	/** Turns BLF back on with the member list kept in preferences. */
	public void loadBlfList() {
		// With no stored list, the empty default clears every key.
		updateBlfList(new ArrayList<String>(PrefsHelper.getBlfNumbers(context, new HashSet<String>())));
	}

	public void disableBlf() {
		// Status is cleared before the keys are emptied, so readers see OFFLINE for all numbers.
		clearStatusMap();
		updateBlfList(new ArrayList<String>());
	}

	public void clearStatusMap() {
		statusMap.clear();
	}

	/** Persists the key's change and tells the stack to reload its configuration. */
	void notifyBlfUpdated(int index) {
		NvramJNI.nvramCommit();
		PhoneJNI.instance().handleGuiEvent("cfupdated");
	}

	private List<String> getMonitoredNumbers() {
		List<String> numbers = new ArrayList<String>();
		for (int index = 0; index < MAX_KEYS; index++) {
			String id = NvramJNI.nvramGet(nvramKey(index, 6601, "_ID"));
			if (id != null && !id.isEmpty()) {
				numbers.add(id);
			}
		}
		return numbers;
	}
}
