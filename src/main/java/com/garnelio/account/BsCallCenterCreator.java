/*
 * Parcelable creator that rebuilds BsCallCenter objects by passing the Parcel to their
 * constructor, and sizes BsCallCenter arrays.
 */
package com.garnelio.account;

import android.os.Parcel;
import android.os.Parcelable;

class BsCallCenterCreator implements Parcelable.Creator
{
    public BsCallCenter createFromParcel(Parcel parcel)
    {
        return new BsCallCenter(parcel);
    }

    public BsCallCenter[] newArray(int i)
    {
        return new BsCallCenter[i];
    }
}
