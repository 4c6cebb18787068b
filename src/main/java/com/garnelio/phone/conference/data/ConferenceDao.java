/*
 * Static helpers that store ConferenceInfo records in the conference table of ConferenceDbHelper's
 * database. Each call opens its own helper and closes it, and any cursor, in finally; exceptions
 * are printed and not passed on. ConferenceInfo turns itself into and out of rows through
 * toContentValues and loadFromCursor, and the row id kept on the object, positive once stored, is
 * what update and delete match on. Insert, update and deletes asked to refresh then call
 * ConferenceFragment.notifyDataChanged.
 */
package com.garnelio.phone.conference.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.ui.ConferenceFragment;

import java.util.ArrayList;
import java.util.List;

public class ConferenceDao {

	public static List<ConferenceInfo> loadConferences(Context app) {
		List<ConferenceInfo> result = new ArrayList<ConferenceInfo>();
		ConferenceDbHelper helper = new ConferenceDbHelper(app);
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			
			// All columns, newest start_time first.
			c = db.query("conference", null, null, null, null, null, "start_time DESC");

			while (c.moveToNext()) {
				ConferenceInfo conf = new ConferenceInfo().loadFromCursor(c);

				// Records with no members are left out of the result.
				if (conf.getMembers() != null && !conf.getMembers().isEmpty())
					result.add(conf);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}

			if (helper != null) {
				helper.close();
			}
		}

		return result;
	}

	public static boolean insertConference(Context context, ConferenceInfo conference) {
		Logger.log("insert new Conference  ");
		ConferenceDbHelper helper = new ConferenceDbHelper(context);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			long row_id = db.insert("conference", null, conference.toContentValues());
			Logger.logWithTag("insertConference", "row_id:"+row_id);
			
			// insert gives -1 on failure; false is returned and no refresh is sent.
			if (row_id <= 0) {
				helper.close();
				return false;
			}
			
			// Reads the new row back by rowid so the object picks up its assigned _id and stored
			// values.
			cursor = db.query("conference", null, "rowid = ?", new String[] { String.valueOf(row_id) }, null, null, null);
			
			while (cursor.moveToNext()) {
				conference.loadFromCursor(cursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (helper != null) {
				helper.close();
			}
		}
		ConferenceFragment.notifyDataChanged(context);
		return true;
	}

	
	public static void removeConference(Context context, ConferenceInfo conference){
		deleteConference(context, conference, true);
	}
	
	public static void deleteConference(Context context, ConferenceInfo conference, boolean needRefresh) {
		// Null or never-stored records are skipped.
		if (conference == null || conference.getRowId() <= 0) {
			return;
		}
		
		ConferenceDbHelper helper = new ConferenceDbHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("conference", "_id =? ", new String[] { String.valueOf(conference.getRowId()) });
			// Marks the object as not stored, so later update and delete calls skip it.
			conference.setRowId( -1);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		if(needRefresh)
		ConferenceFragment.notifyDataChanged(context);
	}
	
	public static boolean deleteConferences(Context context, List<Long> ids, boolean needRefresh) {
		boolean success = true;
		// The ids become an IN list, e.g. [3, 7] gives "_id IN (3,7)".
		String args = CommonUtils.join(ids, ",");
		Logger.log(args);
		ConferenceDbHelper helper = new ConferenceDbHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("conference", "_id IN (" + args + ")", null);
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure false is returned without a refresh; finally still closes the helper.
			return false;
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		if(needRefresh)
		ConferenceFragment.notifyDataChanged(context);
		
		return success;
	}

	public static void updateConference(Context context, ConferenceInfo conference) {
		Logger.log("updateConference  --------------------------------------");
		
		if(conference == null){
			Logger.logWithTag("ConferenceDao", "conference null");
			return ;
		}
		
		// Records without a row or without members are not written, matching loadConferences,
		// which skips memberless rows.
		if ( conference.getRowId() <= 0 || conference.getMembers() == null || conference.getMembers().isEmpty()) {
			return;
		}
		
		ConferenceDbHelper helper = new ConferenceDbHelper(context);
		try {

			SQLiteDatabase db = helper.getWritableDatabase();
			db.update("conference", conference.toContentValues(), "_id =? ", new String[] { String.valueOf(conference.getRowId()) });

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		ConferenceFragment.notifyDataChanged(context);
	}

}
