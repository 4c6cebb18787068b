/*
 * Carries a call-center agent record through a Parcel as a single string array, written and read
 * back in the same order.
 */
package com.garnelio.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call-center agent record: one value per field of AccountManager.agentKeys.
 */
public class BsCallCenter implements Parcelable {

	public static final Parcelable.Creator CREATOR = new BsCallCenterCreator();

	private final String[] values;

	/**
	 * Reads back the array that writeToParcel wrote, so both sides keep the same field order.
	 */
	BsCallCenter(Parcel in) {
		values = in.createStringArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(values);
	}
}
