/*
 * Applies loader results and finish requests to TransferActivity on the thread whose looper the
 * handler was created with. MESSAGE_LOAD replaces matchData with the posted list and copies it
 * into matchItems, the full list the filter searches. MESSAGE_LOAD_MORE appends to matchData only,
 * so those rows are not in matchItems. MESSAGE_FINISH cancels the activity, returning its own
 * intent as the result.
 */
package com.garnelio.phone.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TransferHandler extends Handler{
	final TransferActivity activity;
	static final int MESSAGE_LOAD = 1333;
	static final int MESSAGE_LOAD_MORE = 1334;
	static final int MESSAGE_FINISH = 1314;
	TransferHandler(TransferActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Unknown message codes are ignored.
		switch (msg.what) {
		case MESSAGE_LOAD:
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> records = (List<Map<String, Object>>) msg.obj;
			activity.matchData = records;
			// A separate copy, so that a later filter result assigned to matchData does not change
			// the searchable list.
			activity.matchItems = new ArrayList<Map<String, Object>>(activity.matchData);
			// The adapter is checked for null because a load can arrive before the adapter is set.
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;

		case MESSAGE_LOAD_MORE:
			List<Map<String, Object>> moreRecords = (List<Map<String, Object>>) msg.obj;
			// A load-more message can arrive before any full load, so an empty list is created
			// first.
			if (activity.matchData == null) {
				activity.matchData = new ArrayList<Map<String, Object>>();
			}
			activity.matchData.addAll(moreRecords);
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;

		case MESSAGE_FINISH:
			activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
			activity.finish();
			break;
		}
	}
}
