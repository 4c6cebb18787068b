/*
 * Passes the current BLF numbers to BLFManager as its new BLF list, in list order.
 */
package com.garnelio.settings.ui;

import android.text.TextUtils;

import com.garnelio.blf.BLFManager;

import java.util.ArrayList;
import java.util.List;

class BlfSaveRunnable implements Runnable {
	
	final BLFFragment owner;
	
	BlfSaveRunnable(BLFFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		List<String> numbers = new ArrayList<String>();
		for (BlfMember b : owner.blfMembers) {
			// Null or empty numbers are left out, so they never reach updateBlfList.
			if (!TextUtils.isEmpty(b.number)) {
				numbers.add(b.number);
			}
		}
		
		BLFManager.getInstance(owner.getActivity()).updateBlfList(numbers);
	}
}
