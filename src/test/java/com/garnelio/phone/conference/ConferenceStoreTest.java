/*
 * Checks that the conference store still works when conference.db already exists at version 3 with
 * a conference table holding only _id and other. A throwaway SQLiteOpenHelper creates that file
 * first, then ConferenceDao inserts one conference and reloads it. The test expects exactly that
 * one conference back, with its group number built from its single member.
 */
package com.garnelio.phone.conference;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.data.ConferenceDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The conference store after a newer app version left a newer conference.db behind. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceStoreTest {

	@Test
	public void newerDatabaseIsRebuiltAndStoresAgain() {
		Context app = RuntimeEnvironment.getApplication();
		// Opening this helper writable creates conference.db on disk at version 3 before
		// ConferenceDao opens the same name.
		SQLiteOpenHelper newer = new SQLiteOpenHelper(app, "conference.db", null, 3) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE conference (_id INTEGER PRIMARY KEY, other TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		newer.getWritableDatabase();
		// Closing releases this helper's handle, so the DAO opens the file on its own.
		newer.close();

		ConferenceInfo c = new ConferenceInfo();
		c.setConferenceName("Team");
		c.addMember(new ConferenceMember("2001", "2001", 0));
		ConferenceDao.insertConference(app, c);

		List<ConferenceInfo> stored = ConferenceDao.loadConferences(app);
		assertEquals(1, stored.size());
		// The group number comes from the members' numbers: one member "2001" gives "2001", and
		// three give "2001,2002,3001" in the merge test.
		assertEquals("2001", stored.get(0).getGroupNumber());
	}
}
