/*
 * Builds Account objects from a Parcel for Account.CREATOR through Account's Parcel constructor,
 * and allocates Account arrays of the requested size.
 */
package com.garnelio.account;

import android.os.Parcel;
import android.os.Parcelable;

class AccountParcelCreator implements Parcelable.Creator {
	public Account parcelToAccount(Parcel in) {
		return new Account(in);
	}

	public Account[] createAccountArray(int size) {
		return new Account[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return parcelToAccount(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createAccountArray(size);
	}
}
