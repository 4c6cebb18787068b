/*
 * Loads the history rows for one number on a background thread and hands them to the fragment's
 * adapter on the main thread.
 */
package com.garnelio.callhistory.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.db.CallHistoryDatabase;
import com.garnelio.callhistory.model.CallHistoryRecord;

import java.util.List;

 class LoadTask extends AsyncTask<String, Void, List<CallHistoryRecord>> {
    final CallHistoryDetailFragment fragment;

     LoadTask(CallHistoryDetailFragment detailfragment) {
        super();
        fragment = detailfragment;
    }

    /**
     * A null or empty argument returns null without opening the database. A query error is printed
     * and also gives null, and the database is closed in finally on both paths.
     */
    protected List<CallHistoryRecord> loadRecords(String... args) {
		if (args != null && args.length > 0 && !TextUtils.isEmpty(args[0])) {
			CallHistoryDatabase db = new CallHistoryDatabase(fragment.context);
			try {
				// Only the first argument is used, wrapped as a one-number array.
				return new CallHistoryDao(db.openDatabase()).getCallsByNumbers(fragment.context, new String[] { args[0] });
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				db.closeDatabase();
			}
		}
		return null;
	}
     
    /**
     * The first record's account becomes the fragment's accountIndex, so later call and message
     * taps use it. A null or empty result is passed to setItems unchanged.
     */
    protected void showRecords(List<CallHistoryRecord> result) {
		if (result != null && result.size() > 0) {
			fragment.accountIndex = result.get(0).getAccountIndex();
		}
		fragment.adapter.setItems(result);
	}

    @Override
	protected List<CallHistoryRecord> doInBackground(String... args) {
		return loadRecords(args);
	}
    
    @Override
	protected void onPostExecute(List<CallHistoryRecord> result) {
		showRecords(result);
	}
    
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
