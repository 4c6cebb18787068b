/*
 * Base class for settings screens built on a plain Fragment with a SimpleOptionView title bar. The
 * title, back button and left and right options reach that bar through setters that also remember
 * the values, and onViewCreated replays them via bindOptionView before installing a
 * ClickGuardListener as the right option. save is an empty hook for subclasses; the other helpers
 * hide the keyboard, read the account id argument and broadcast an account change.
 */
package com.garnelio.settings.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.garnelio.R;
import com.garnelio.common.view.SimpleOptionView;

/**
 * Actions and behaviors common to the settings fragments are defined in this
 * class
 */
public abstract class MyFragment extends Fragment {

    /**
     * These fields hold the last values applied to a bar; the setters record them only while
     * optionView exists, so values set before any view was bound are not kept.
     */
    private int leftOptionId;
    private int rightOptionId;
    private String title;
    private OnClickListener leftOptionListener;
    private OnClickListener rightOptionListener;
    private boolean backOption = true;
    private SimpleOptionView optionView;

    /**
     * Finds the bar in the new view and reapplies the remembered settings; if the layout has no
     * settings_option view, nothing is applied and the setters stay no-ops.
     */
    private void bindOptionView(View view) {
        optionView = (SimpleOptionView) view.findViewById(R.id.settings_option);

        if (optionView != null) {
            // title starts null, so on the first bind setTitle falls back to getTitle().
            this.setTitle(title);
            this.setBackOption(backOption);
            if (leftOptionListener != null) {
                this.setLeftOption(leftOptionId, leftOptionListener);
            }
            if (rightOptionListener != null) {
                this.setRightOption(rightOptionId, rightOptionListener);
            }
        }
    }

    protected abstract String getTitle();

    /**
     * Does nothing by default; subclasses override it.
     */
    protected void save() {

    }

    public void setRightOption(int id, OnClickListener listener) {
        setRightOption(id, null, listener);
    }

    public void setRightOption(int id, String text, OnClickListener listener) {
        if (optionView != null) {
            rightOptionId = id;
            rightOptionListener = listener;
            optionView.setRightOption(id, text, listener);
        }
    }

    public void setLeftOption(int id, OnClickListener listener) {
        if (optionView != null) {
            leftOptionId = id;
            leftOptionListener = listener;
            optionView.setLeftOption(id, listener);
        }
    }

    protected void setTitle(String title) {
        if (optionView != null) {
            this.title = title;
            // Null or empty text shows getTitle() instead, while the field still keeps the value
            // it was given.
            if (this.title != null && !TextUtils.isEmpty(title)) {
                optionView.setTitle(title);
            } else {
                optionView.setTitle(getTitle());
            }
        }
    }

    public void setBackOption(boolean backOption) {
        if (optionView != null) {
            this.backOption = backOption;
            optionView.setBackOption(backOption);
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        try {
            // Any exception, such as the one thrown when getCurrentFocus() returns null because
            // nothing has focus, is swallowed and the keyboard is left as it is.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public void hideRightOption() {
        if (optionView != null) {
            optionView.setRightOptionVisible(false);
        }
    }

    protected int getAccountId() {
        // Stays -1 when there are no arguments or no accountId entry.
        int id = -1;
        Bundle args = getArguments();
        if (args != null) {
            id = args.getInt("accountId", -1);
        }

        return id;
    }

    protected void hideKeyboardIfFocused() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null && getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    protected void broadcastAccountChanged() {
        Intent i = new Intent("com.garnelio.acccount_changed");
        // The broadcast carries the account id, -1 when the fragment has none.
        i.putExtra("account_id", getAccountId());
        getActivity().sendBroadcast(i);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboardIfFocused();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindOptionView(view);
        // Runs after bindOptionView, so it replaces any remembered right option with the ok icon
        // and a ClickGuardListener.
        setRightOption(R.drawable.tab_ok, new ClickGuardListener(this));
    }
}
