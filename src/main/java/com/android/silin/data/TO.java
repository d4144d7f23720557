/*
 * A Parcelable DataTO with no fields of its own; writeToParcel has an empty body and so writes
 * nothing to the parcel.
 */
package com.android.silin.data;

import android.os.Parcel;
import android.os.Parcelable;

import cc.hj.android.labrary.data.DataTO;

public class TO extends DataTO implements Parcelable
{
	public TO()
	{
		
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
	}
}
