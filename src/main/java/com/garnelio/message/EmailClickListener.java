/*
 * Handles the choice made in a two-item dialog shown for an email address. Item 0 opens a mail
 * composer through a mailto SENDTO intent, item 1 passes the address to the host LinkMovement's
 * copyToClipboard, and any other index does nothing.
 */
package com.garnelio.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;

/**
 * 
 * email点击事件处理类
 *
 */
class EmailClickListener implements DialogInterface.OnClickListener {
	private final String email;
	private final Context context;
	final LinkMovement host;
	
	EmailClickListener(LinkMovement host,String email,Context context){
		this.host = host;
		this.email = email;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			try {
			    // Prefixing "mailto:" makes ACTION_SENDTO target only email apps. When none is
			    // installed, startActivity throws ActivityNotFoundException, which is caught and
			    // turned into a toast.
			    Uri uri = Uri.parse("mailto:"+email);
			    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			    context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			    CommonUtils.showToast(context, context.getString(R.string.no_email));
			}
			break;
		case 1:
			host.copyToClipboard(context, email);
			break;
		}
	}

}
