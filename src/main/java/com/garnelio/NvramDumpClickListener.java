/*
 * On a click, reads one NvramJNI entry under a fixed key and prints it to standard output after an
 * arrow prefix.
 */
package com.garnelio;

import android.view.View;

import com.garnelio.connect.NvramJNI;

class NvramDumpClickListener implements View.OnClickListener {
	final SoftPhone act;

	NvramDumpClickListener(SoftPhone activity) {
		this.act = activity;
	}

	@Override
	public void onClick(View v) {
		String version = NvramJNI.nvramGet("1817");
		System.out.println("=====>" + version);
	}
	
}
