/*
 * Handles the choice made in a two-item dialog shown for a URL. Item 0 opens the link with an
 * ACTION_VIEW intent, item 1 passes it to the host LinkMovement's copyToClipboard, and any other
 * index does nothing.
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
 * URL点击事件处理类
 *
 */
class UrlClickListener implements DialogInterface.OnClickListener {

	final LinkMovement host;
	private final String url;
	private final Context context;
	
	UrlClickListener(LinkMovement host,String url,Context context){
		this.host = host;
		this.url = url;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			try {
			    // The string is parsed as it stands, with no scheme added, so it must already
			    // carry one such as http: for a browser to match it.
			    Uri uri2 = Uri.parse(url);
			    Intent it = new Intent(Intent.ACTION_VIEW, uri2);
                // This key is the platform's Browser.EXTRA_APPLICATION_ID, which tags the request
                // with this app's package name for the browser that handles it.
                it.putExtra("com.android.browser.application_id", context.getPackageName());
			    context.startActivity(it);
			} catch (ActivityNotFoundException e) {
			    CommonUtils.showToast(context,context.getString(R.string.no_browser));
			}
			break;
		case 1:
			host.copyToClipboard(context,url);
			break;
		}
	}
}
