/*
 * Lists the configured accounts in up to MAX_ACCOUNTS slots as preferences that open
 * AccountEditFragment with an "accountId" extra. Each entry has a widget showing whether the
 * account is inactive, registered or unregistered. Entries can be dragged out of the list, with
 * listeners that get this fragment, and pendingAccount holds the slot being removed. While that
 * slot is set it is left out of the list; hideDeleteAccount(false) saves it and broadcasts a
 * change, and dismissDeleteAccount clears it and shows it again. A receiver for
 * "com.garnelio.acccount_changed" is registered in onCreate and unregistered in onDestroy.
 */
package com.garnelio.settings.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.settings.preference.BasePreference;

import java.util.ArrayList;

public class AccountFragment extends MyPreferenceFragment {
    private static int MAX_ACCOUNTS = 6;
    ArrayList<Preference> accountPreferenceList;
    BroadcastReceiver accountChangedReceiver;

	Preference addAccount;
	Preference[] preferenceSlots;


	/**
	 * Slot index of the account awaiting removal, or -1 when none. rebuildAccountList skips this
	 * slot.
	 */
	int pendingAccount = -1;

    public AccountFragment() {
		preferenceSlots = new Preference[MAX_ACCOUNTS];
		accountPreferenceList = new ArrayList<Preference>();
    }


	private DragSortController createDragController(DragSortListView dslv) {
		DragSortController dragController = new DragSortController(
				dslv);
		dragController.setDragHandleId(R.id.drag_handle);
		dragController.setRemoveEnabled(true);
		dragController.setSortEnabled(false);
		dragController.setDragInitMode(1);
		dragController.setRemoveMode(1);
		dragController.setBackgroundColor(0x88000000);

		return dragController;
	}

	private void initDragList() {
		// Needs listView, so it is called from onViewCreated and not onCreate.
		DragSortController dragController = createDragController(listView);
		listView.setFloatViewManager(dragController);
		listView.setOnTouchListener(dragController);
		listView.setDragEnabled(true);
		listView.setOnPrepareRemoveListener(new AccountDragListener(this));

		listView.setRemoveListener(new AccountRemoveListener(this));
	}

	private void registerAccountReceiver() {
    	accountChangedReceiver = new AccountListReceiver(this);
    	IntentFilter intentFilter = new IntentFilter("com.garnelio.acccount_changed");
        getActivity().registerReceiver(accountChangedReceiver, intentFilter);
    }
    /**
     * The list is rebuilt before the screen is cleared and refilled, so every call shows the
     * current slots in full. setOrder(i) keeps them in slot order.
     */
    final void reloadAccounts() {
        setRightOption(R.drawable.tab_add,"add Icon",new AddAccountTypeOpenListener(this));
        rebuildAccountList();
        
		getPreferenceScreen().removeAll();
		int accountCount = accountPreferenceList.size();
		
		Logger.info(accountCount);
		if(accountCount>0){
			for (int i = 0; i < accountCount; i++) {
				getPreferenceScreen().addPreference(accountPreferenceList.get(i));
			}
		}
	}

    private void rebuildAccountList() {
    	accountPreferenceList.clear();
        for (int i = 0; i < MAX_ACCOUNTS; i++) {
        	if(i == pendingAccount) continue;
			Account account = AccountManager.getInstance().getAccount(i);
			// Slots whose account is not configured are skipped, so unused slots never
			// appear.
			if(!account.isConfigured()) continue;

			BasePreference basePreference;
			basePreference = new BasePreference(getActivity());
			//single line mode
			basePreference.setSingleLine(true);
			basePreference.setTitle(account.getName());
			basePreference.setOrder(i);
			basePreference.setFragment(AccountEditFragment.class.getName());
			basePreference.getExtras().putInt("accountId", i);
			accountPreferenceList.add(basePreference);

        	// Inactive accounts take the inactive widget first. Among active ones,
        	// isBargeinEnabled() picks the registered widget over the unregistered one.
        	if(!AccountManager.getInstance().getAccounts()[i].isScaEnabled()) {
        		basePreference.setWidgetLayoutResource(R.layout.settings_account_unactive);
        	}else if (account.isBargeinEnabled()) {
				basePreference.setWidgetLayoutResource(R.layout.settings_account_register);
			} else{
				basePreference.setWidgetLayoutResource(R.layout.settings_account_unregister);
			}
		}
    }

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.account_settings);
	}
	@Override
	public void hideDeleteAccount(boolean needAsk){
		super.hideDeleteAccount(needAsk);
		// Only a non-asking hide with a pending slot acts: that account is saved through
		// saveAccount, the slot is cleared, and a change is broadcast.
		if(!needAsk && pendingAccount != -1){
			saveAccount(pendingAccount);
			pendingAccount = -1;
			broadcastAccountChanged();
		}

	}
	@Override
	public void dismissDeleteAccount(){
		super.dismissDeleteAccount();
		pendingAccount = -1;
		reloadAccounts();
	}

	protected void saveAccount(int accountId) {
		AccountManager mgr=AccountManager.getInstance();
		Account account=mgr.getAccounts()[accountId];
		if(account!=null && accountId!=-1){
			mgr.updateAccount(getActivity(), accountId, account);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.account_fragment);

        addAccount = findPreference("add_account");
        registerAccountReceiver();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(accountChangedReceiver);
		Logger.debug("SettingsFragment", "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Leaving the screen settles any pending removal the same way as a non-asking hide,
		// instead of leaving the slot hidden.
		hideDeleteAccount(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setBackOption(true);
		initDragList();
		reloadAccounts();
	}

}
