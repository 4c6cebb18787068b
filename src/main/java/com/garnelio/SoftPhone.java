/*
 * Builds, entirely in code, a vertical LinearLayout holding six buttons, each with its own click
 * listener constructed with this activity. The button text is the only label, and no layout
 * resource is used.
 */
package com.garnelio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

public class SoftPhone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(ll);

		Button b1 = new Button(this);
		b1.setText("ipcall ");
		b1.setOnClickListener(new ServerTestClickListener(this));
		ll.addView(b1);

		// The layout keeps each added button, so reassigning b1 removes nothing from the screen.
		b1 = new Button(this);
		b1.setText("Accpet call ");
		b1.setOnClickListener(new AccountStatusClickListener(this));
		ll.addView(b1);

		b1 = new Button(this);
		b1.setText("endcall ");
		b1.setOnClickListener(new ServiceStatusClickListener(this));
		ll.addView(b1);

		b1 = new Button(this);
		b1.setText("IPVideoTalk 1234567 ");
		b1.setOnClickListener(new DialTestClickListener(this));
		ll.addView(b1);

		b1 = new Button(this);
		b1.setText("restart ");
		b1.setOnClickListener(new RestartServiceClickListener(this));
		ll.addView(b1);

		b1 = new Button(this);
		b1.setText("Get Nvram");
		b1.setOnClickListener(new NvramDumpClickListener(this));
		ll.addView(b1);

	}
}
