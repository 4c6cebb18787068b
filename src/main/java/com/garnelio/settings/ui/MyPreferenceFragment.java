/*
 * Base class for settings screens built as preference lists. onCreateView inflates a layout that
 * holds the list, a delete-account row and a SimpleOptionView bar, and registers with BlfManager
 * and with the bar; onDestroyView undoes both registrations. onViewCreated sets the title and back
 * button, hides the delete row and attaches its click and scroll listeners. Each showDeleteAccount
 * call shows the row and queues a delayed message to hideHandler, which hiding the row or the
 * fragment cancels. Colour-change callbacks of type 0 refresh the preference list.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.mobeta.android.dslv.GatedDragSortListView;
import com.garnelio.R;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;

/**
 * Actions and behaviors common to the preference fragments are defined here
 */
public abstract class MyPreferenceFragment extends PreferenceFragment implements
        SettingsListener {

    /**
     * Assigned in onCreateView and given its scroll listener in onViewCreated.
     */
    public GatedDragSortListView listView;
    private RelativeLayout deleteAccountLayout;
    /**
     * Created with the fragment; message 0 is the delayed message that showDeleteAccount queues.
     */
    private Handler hideHandler = new RefreshHandler(this);
    private SimpleOptionView optionView;

    protected abstract String getTitle();

    @Override
    public void onColorChanged(int notificationtype) {

        // Notification types other than 0 are ignored.
        if (notificationtype == 0) {
            // simply refresh our preferences
            ((BaseAdapter) getPreferenceScreen().getRootAdapter())
                    .notifyDataSetChanged();
        }
    }

    /**
     * Unlike the three-argument form, this sets an icon through setRightIcon. Both forms do
     * nothing before the bar exists.
     */
    public void setRightOption(int id, OnClickListener listener) {
        if (optionView != null) {
            optionView.setRightIcon(id, listener);
        }
    }

    public void setRightOption(int id, String text, OnClickListener listener) {
        if (optionView != null) {
            optionView.setRightOption(id, text, listener);
        }
    }

    protected void setTitle(String title) {
        if (optionView != null) {
            optionView.setTitle(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_preference_list_fragment,
                container, false);
        listView = (GatedDragSortListView) view.findViewById(android.R.id.list);
        deleteAccountLayout = (RelativeLayout) view.findViewById(R.id.del_account);
        // Registered on each view creation and removed in onDestroyView, so the listener is held
        // only while a view exists.
        BlfManager.addListener(this);
        optionView = (SimpleOptionView) view.findViewById(R.id.settings_option);
        // registerListener is paired with unregisterListener in onDestroyView. optionView is assumed present in this
        // layout, because neither call checks it for null.
        optionView.registerListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        optionView.unregisterListener();
        BlfManager.removeListener(this);
    }

    public boolean isDeleteAccountShown() {
        return deleteAccountLayout != null && deleteAccountLayout.getVisibility() == View.VISIBLE;
    }

    public void showDeleteAccount() {
        if (deleteAccountLayout != null && !isDeleteAccountShown()) {
            deleteAccountLayout.setVisibility(View.VISIBLE);
        }
        // Removing any pending message first means repeated calls restart the 30-second delay
        // instead of queuing several messages.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 30000L);
    }

    public void hideDeleteAccount(boolean animation) {
        // Cancels the pending delayed message so that it does not fire once the row is already
        // gone.
        hideHandler.removeMessages(0);
        if (deleteAccountLayout != null) {
            deleteAccountLayout.setVisibility(View.GONE);
        }
    }

    public void dismissDeleteAccount() {
        hideDeleteAccount(true);
    }

    protected int getAccountId() {
        int id = -1;
        Bundle args = getArguments();
        if (args != null) {
            // Stays -1 when there are no arguments or no accountId entry.
            id = args.getInt("accountId", -1);
        }

        return id;
    }

    protected void hideKeyboardIfFocused() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (imm != null && getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    protected void broadcastAccountChanged() {
        // This broadcast carries no account id, and nothing is sent while the fragment has no
        // activity.
        if (getActivity() != null) {
            Intent i = new Intent("com.garnelio.acccount_changed");
            getActivity().sendBroadcast(i);
        }
    }

    public void setBackOption(boolean backOption) {
        if (optionView != null) {
            optionView.setBackOption(backOption);
        }
    }

    public void setRightOptionVisible(boolean visible) {
        if (optionView != null) {
            optionView.setRightOptionVisible(visible);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the fragment also hides the delete row and cancels its pending message.
            if (isDeleteAccountShown()) {
                hideDeleteAccount(false);
            }
            hideKeyboardIfFocused();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getTitle());
        setBackOption(true);
        // deleteAccountLayout and listView are set in onCreateView, which runs before this; the
        // row always starts hidden.
        deleteAccountLayout.setVisibility(View.GONE);

        deleteAccountLayout.setOnClickListener(new PreferenceClickListener(this));
        listView.setOnScrollListener(new ScrollRefreshListener(this));
    }
}
