/*
 * Screen listing voicemail mailbox counts, one row for each VoiceMailManager slot that holds
 * messages. refreshEntries refills, in place, the list the adapter was built on and then notifies
 * the adapter. onCreate runs it once, and a VoiceMailDetailReceiver registered for voice mail
 * change broadcasts stays registered until onDestroy. isDialable checks a number against the dial
 * plan for a given line. While resumed, MessageState holds sip_server as the last recipient with
 * preview on, and pausing clears both.
 */
package com.garnelio.message.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.garnelio.BaseActivity;
import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.message.MessageState;
import com.garnelio.message.data.MailboxCount;
import com.garnelio.message.data.VoiceMailManager;
import com.garnelio.phone.base.DialPlan;
import com.garnelio.phone.base.DialPlanStateValue;
import com.garnelio.settings.PhoneSettings;

import java.util.ArrayList;
import java.util.List;

public class VoiceMailDetailActivity extends BaseActivity {

	private List<MailboxCount> entries;
	MessageSummaryAdapter adapter;
	private ListView listView;

	boolean resumed = false;

	private Toast toast;
	Handler handler = new Handler();

	private SimpleOptionView optionView;

	private IntentFilter changeFilter = new IntentFilter(
			"com.garnelio.voice_mail_change");
	private BroadcastReceiver changeReceiver = new VoiceMailDetailReceiver(this);

	/**
	 * Must run after onCreate has built entries and adapter; null slots and slots with a total of
	 * 0 are left out.
	 */
	final void refreshEntries() {
		VoiceMailManager vm = VoiceMailManager.getInstance(this);
		entries.clear();
		for (int i = 0; i < vm.slots.length; i++) {
			if (vm.slots[i] != null && vm.slots[i].totalCount != 0) {
				entries.add(vm.slots[i]);
			}
		}
		adapter.notifyDataSetChanged();
		Logger.log("VoiceMailDetailActivity",
				"VoiceMailEntity.length = " + vm.slots.length);
	}

	void showToast(int resId) {
		toast.setText(resId);
		toast.show();
	}

	/**
	 * A null or empty number is not dialable; dial-plan states 1 and 2 count as dialable, and any
	 * other state or a null result does not.
	 */
	final boolean isDialable(String number, int sourceLine) {
		if (!TextUtils.isEmpty(number)) {

			DialPlanStateValue dialPlanCheckResult = DialPlan
					.instance()
					.dialPlanCheck(
							sourceLine,
							number,
							number.length(),
							PhoneSettings.getInstance()
									.getRuleEnabled(sourceLine));
			if (dialPlanCheckResult != null) {
				if (dialPlanCheckResult.mState == 2) {
					return true;
				} else if (dialPlanCheckResult.mState == 1) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One Toast is reused by showToast, so a new message replaces the text shown instead of
		// adding another toast.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		registerReceiver(changeReceiver, changeFilter);
		setContentView(R.layout.voice_mail_detail_activity);

		optionView = (SimpleOptionView) this.findViewById(R.id.message_option);
		optionView.setTitle(R.string.voicemail);
		optionView.setBackOption(true);

		listView = (ListView) findViewById(R.id.voicemail_listview);
		entries = new ArrayList<MailboxCount>();
		adapter = new MessageSummaryAdapter(this, entries);
		listView.setAdapter(adapter);

		refreshEntries();

		listView.setOnItemClickListener(new VoiceMailItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(changeReceiver);
		CommonUtils.resetLastClickTime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MessageState.showPreview = false;
		MessageState.lastRecipient = "";
	}

	@Override
	protected void onResume() {
		super.onResume();

		Logger.log("VoiceMailDetailActivity", "onResume");

		// resumed is reset to false on every resume.
		resumed = false;
		MessageState.lastRecipient = "sip_server";
		MessageState.showPreview = true;
	}
}
