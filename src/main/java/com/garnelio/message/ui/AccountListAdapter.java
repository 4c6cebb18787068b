/*
 * Feeds the account picker dialog with the active accounts from AccountManager, one row per
 * account showing its name and a status icon. The array is captured when the adapter is built and
 * is replaced only in notifyDataSetChanged. Between refreshes, getCount, getItem and getView all
 * read the same snapshot, and positions map straight onto array indexes.
 */
package com.garnelio.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.image.ImageLoader;
import com.garnelio.settings.theme.ThemeSettings;

class AccountListAdapter extends BaseAdapter {

    final NewMessageDetailActivity activity;
    private LayoutInflater inflater;
    /**
     * Field initializers run before the constructor body, so this load happens before activity and
     * inflater are set, and loadAccounts must not rely on either of them.
     */
    private Account[] accounts = loadAccounts();

	AccountListAdapter(NewMessageDetailActivity activity, Context context) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(context);
	}

	private Account[] loadAccounts() {
        return AccountManager.getInstance().getActiveAccounts();
    }

    public Account getAccount(int position) {
        return this.accounts[position];
    }

    public int getCount() {
        // A null array from AccountManager is treated as an empty list.
        return (this.accounts == null) ? 0 : this.accounts.length;
    }

    public Object getItem(int position) {
        return getAccount(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.alert_dialog_account_item, null);
            // The themed background is set only when a row is first inflated; a recycled row keeps
            // the background it already has.
            ImageLoader.getInstance().setBackground(view,
            		DrawableUtils.createColorDrawable(this.activity, ThemeSettings.getThemeIndex(this.activity)));
        }

        ImageView statusIcon = (ImageView) view.findViewById(R.id.status);
        TextView accountNameView = (TextView) view.findViewById(R.id.account_tv);

        Account account = getAccount(position);

        accountNameView.setText(account.getName());
        statusIcon.setImageResource((account.isBargeinEnabled()) ? R.drawable.online : R.drawable.error_line);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The array is reloaded before the base notification, so the redraw that follows reads the
        // new snapshot.
        this.accounts = loadAccounts();
        super.notifyDataSetChanged();
    }

}
