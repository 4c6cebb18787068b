package com.garnelio.settings.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.R;

/**
 * Share button of the About screen: offers the app's name and store link to a sharing app.
 */
class ShareAppListener implements View.OnClickListener {

	final AbountVersionFragment fragment;

	ShareAppListener(AbountVersionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String appName = fragment.getString(R.string.app_name);
		// Built from the running package name, so each build shares its own store listing.
		String link = "https://play.google.com/store/apps/details?id=" + fragment.getActivity().getPackageName();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, appName + " " + link);
		// The fragment must be attached: getActivity() and startActivity need its activity. The
		// chooser asks the user each time.
		fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share_app)));
	}
}
