/*
 * Backs the account picker dialog with the accounts AccountManager reports as active, one row per
 * account showing its name and a status icon. The array is read when the adapter is built and
 * again on each notifyDataSetChanged, so rows change only after a refresh.
 */
package com.garnelio.phone.conference.ui;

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
    /**
     * Loaded during field initialization, before the constructor body runs. It may be null, which
     * getCount treats as zero rows.
     */
    private Account[] accounts = loadAccounts();
    private Context context;
    private LayoutInflater inflater;
    final NewAddMemberActivity activity;

    AccountListAdapter(NewAddMemberActivity newAddMemberActivity, Context context) {
        this.activity = newAddMemberActivity;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    private Account[] loadAccounts() {
        return AccountManager.getInstance().getActiveAccounts();
    }

    public Account getAccount(int index) {
        // There is no bounds or null check, so callers must pass an index below getCount.
        return this.accounts[index];
    }

    public int getCount() {
        return this.accounts == null ? 0 : this.accounts.length;
    }

    public Object getItem(int index) {
        return getAccount(index);
    }

    public long getItemId(int index) {
        // The position doubles as the id, so ids shift whenever the array is reloaded.
        return (long) index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row gets the background in the stored default colour. A recycled
        // row keeps the one it already has.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.alert_dialog_account_item, null);
            ImageLoader.getInstance().setDrawable(convertView, DrawableUtils.createColorDrawable(this.context, ThemeSettings.getStoredDefaultColor(this.context)));
        }
        ImageView statusIv = (ImageView) convertView.findViewById(R.id.status);
        TextView accountTv = (TextView) convertView.findViewById(R.id.account_tv);
        Account account = getAccount(position);
        accountTv.setText(account.getName());
        // Shows the online icon when barge-in is enabled for the account and error_line otherwise.
        statusIv.setImageResource(account.isBargeinEnabled() ? R.drawable.online : R.drawable.error_line);
        return convertView;
    }

    public void notifyDataSetChanged() {
        // The array is reloaded before notifying, so the redraw calls getCount and getView against
        // the fresh accounts.
        this.accounts = loadAccounts();
        super.notifyDataSetChanged();
    }
}
