/*
 * Shows the seven audio codecs as a checked, reorderable list and saves their order and enabled
 * state for one account and mode. loadCodecMaps builds the name/id maps and reads the codec id for
 * each of the seven slots; buildCodecLists then turns those slots into display names and check
 * states. saveCodecs writes the list back position by position to shared preferences, and also to
 * nvram when the mode matches the current codec type.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.AudioCodecSettings;
import com.garnelio.settings.NvramStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AudioSortSettingsFragment extends DSLVFragment {

	public static AudioSortSettingsFragment newInstance(int accountId,
			String mode) {
		AudioSortSettingsFragment fragment = new AudioSortSettingsFragment();
		Bundle args = new Bundle();
		args.putInt("accountId", accountId);
		args.putString("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}

	Set<String> selectedCodecs;
	ArrayList<String> codecNames = new ArrayList<String>();
	ArrayList<Boolean> codecEnabled = new ArrayList<Boolean>();
	/**
	 * Holds ids not yet placed in a slot. loadCodecMaps removes each id as it is found, and
	 * buildCodecLists hands out the rest in insertion order.
	 */
	Set<String> unusedCodecIds = new LinkedHashSet<String>();
	private Map<String, String> codeToId = new LinkedHashMap<String, String>();
	private Map<String, String> codecToName = new LinkedHashMap<String, String>();
	private Map<String, String> idToCodec = new LinkedHashMap<String, String>();

	/**
	 * Runs once per account, tracked by a flag whose key includes the account id and defaults to
	 * true. It copies the nvram values at indexes start through start+6 into preferences keyed by
	 * the index string. A start index that is not numeric makes parseInt throw.
	 */
	private void initCodecDefaults(String CODEC_START_INDEX) {
		String key = "isFirst_Codec_init_" + getAccountId();
		boolean isInit = PrefsHelper.getDefaultBoolean(getActivity(), key, true);
		if (isInit) {
			for (int i = 0; i < codecToName.size(); i++) {
				String settingIndex = String.valueOf(Integer
						.parseInt(CODEC_START_INDEX) + i);
				String codeId = NvramStore.getValue(settingIndex);
				PrefsHelper.putString(getActivity(), settingIndex, codeId);
			}
			PrefsHelper.putDefaultBoolean(getActivity(), key, false);
		}
	}

	private void buildCodecLists() {
		// build the codec array for display
		Iterator<String> keys = codeToId.keySet().iterator();
		Iterator<String> unusedIds = unusedCodecIds.iterator();
		while (keys.hasNext()) {
			String oldKey = keys.next();
			String id = codeToId.get(oldKey);
			if (id.equals("")) {
				String key = unusedIds.next();
				String Codec = idToCodec.get(key);
				codecNames.add(Codec);
				codecEnabled.add(false);
			} else {
				String Codec = idToCodec.get(id);
				codecNames.add(Codec);
				codecEnabled.add(true);
			}

		}
	}

	private void loadCodecMaps() {
		// Audio :
		// PCMU(0),
		// GSM(3),
		// G722(9),
		// G726_32(2)
		// ILBC(97)
		// PCMA(8)
		// OPUS(123)
		codecToName.put("PCMU", "0");
		codecToName.put("PCMA", "8");
		codecToName.put("G722", "9");
		codecToName.put("OPUS", "123");
		codecToName.put("G726_32", "2");
		codecToName.put("iLBC", "97");
		codecToName.put("GSM", "3");

		idToCodec.put("0", "PCMU");
		idToCodec.put("8", "PCMA");
		idToCodec.put("9", "G722");
		idToCodec.put("123", "OPUS");
		idToCodec.put("2", "G726_32");
		idToCodec.put("97", "iLBC");
		idToCodec.put("3", "GSM");

		unusedCodecIds.add("0");
		unusedCodecIds.add("8");
		unusedCodecIds.add("9");
		unusedCodecIds.add("123");
		unusedCodecIds.add("2");
		unusedCodecIds.add("97");
		unusedCodecIds.add("3");

		// keep track of which codecs are unused so that they can be disabled
		// keep track of the position of the enabled codecs

		String[] key = AudioCodecSettings.getCodecList(getMode(), getAccountId());

		// An nvram index stored as text; slot x uses index start+x.
		String CODEC_START_INDEX = AccountManager.getInstance().getSetting(
				"audio_settings", getAccountId());

		// Init Defaults with values from nvram once.
		initCodecDefaults(CODEC_START_INDEX);

		int codecCount = codecToName.size();
		for (int x = 0; x < codecCount; x++) {
			String settingIndex = String.valueOf(Integer
					.parseInt(CODEC_START_INDEX) + x);
			// The mode-specific key wins, and the per-index value seeded from nvram is the
			// fallback, defaulting to "".
			String id = PrefsHelper.getDefaultString(getActivity(), key[x],
					null);
			if (id == null) {
				id = PrefsHelper.getDefaultString(getActivity(),
						settingIndex, "");
			}
			// Removal succeeds only for a known id not already placed. An unknown id, a repeat, or
			// the "-1" that saveCodecs writes for disabled codecs therefore becomes an empty slot.
			if (unusedCodecIds.remove(id)) {
				Log.i("test", settingIndex + " -- :  " + id);
				codeToId.put(settingIndex, id);
			} else {
				codeToId.put(settingIndex, "");
			}
		}
	}

	public String getMode() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			return bundle.getString("mode", null);
		}
		return null;
	}

	protected int getAccountId() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			return bundle.getInt("accountId", -1);
		} else {
			return -1;
		}
	}

	@Override
	public ArrayList<String> getItems() {
		return codecNames;
	}

	@Override
	public ArrayList<Boolean> getCheckedStates() {
		return codecEnabled;
	}

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.audio_settings);
	}

	@Override
	protected void saveCodecs() {
		// make sure all selected
		boolean atLeastOne = false;
		selectedCodecs = new LinkedHashSet<String>();

		// This first pass only checks whether any item is checked. If none are, an error toast is
		// shown and nothing is saved.
		int size = getItemCount();
		for (int i = 0; i < size; i++) {
			boolean enabled = isItemChecked(i);
			if (enabled) {
				atLeastOne = true;
				break;
			}
		}
		if (atLeastOne) {
			String[] key = AudioCodecSettings.getCodecList(getMode(),
					getAccountId());

			String CODEC_START_INDEX = AccountManager.getInstance().getSetting(
					"audio_settings", getAccountId());

			for (int x = 0; x < size; x++) {
				String oldKey = getItem(x);
				boolean enabled = isItemChecked(x);
				// codecToName maps a display name to its id; for example "OPUS" gives "123".
				String id = codecToName.get(oldKey);
				String settingIndex = String.valueOf(Integer
						.parseInt(CODEC_START_INDEX) + x);
				String ac_type = AudioCodecSettings.getCodecType(getActivity());
				// Preferences are written for every mode, but nvram only when getCodecType matches
				// this mode. A disabled codec stores "-1" in nvram and "" in preferences.
				if (enabled) {
					if (ac_type.equals(getMode())) {
						NvramStore.setValueAndCommit(settingIndex, id);
					}
					selectedCodecs.add(id);
					PrefsHelper.putString(getActivity(), key[x], id);
				} else {
					if (ac_type.equals(getMode())) {
						NvramStore.setValueAndCommit(settingIndex, "-1");
					}
					selectedCodecs.add("");
					PrefsHelper.putString(getActivity(), key[x], "");
				}
			}
			// Signals the change with "cfupdated" once, after all positions are written, then
			// leaves the screen.
			PhoneJNI.instance().handleGuiEvent("cfupdated");

			getActivity().onBackPressed();
		} else {
			CommonUtils.showToast(getActivity(),
					getString(R.string.audio_error));
		}
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// The lists need the maps and the leftover id set that loadCodecMaps fills, so the order
		// of these calls matters.
		loadCodecMaps();
		buildCodecLists();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
