/*
 * Shows a welcome screen, with navigation hidden on API 11 and later, and posts
 * WelcomeActivityTask to run after 2 seconds; back is ignored meanwhile. startHomeActivity opens
 * HomeActivity, passing linebusy true when any line is active, then finishes this activity with
 * slide transitions.
 */
package com.garnelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.garnelio.phone.base.LineStatusManager;

public class WelcomeActivity extends Activity {
	final void startHomeActivity() {

		Intent intent = new Intent(this, HomeActivity.class);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (LineStatusManager.getInstance().hasAnyActiveLine()) {
			intent.putExtra("linebusy", true);
		}
		startActivity(intent);
		this.finish();
		// Called after startActivity and finish so the slide animations apply to this switch.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
    @Override
    public void onBackPressed() {
    	// disable the back key
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		new Handler().postDelayed(new WelcomeActivityTask(this),2000);
	}
}
