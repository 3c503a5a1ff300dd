/*
 * Creator callbacks that rebuild a VerticalViewPager.SavedState from a parcel using the given
 * class loader, and allocate typed arrays of it.
 */
package com.sollero.toozoo.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class SavedStateCreator implements ParcelableCompatCreatorCallbacks<VerticalViewPager.SavedState> {
	@Override
	public VerticalViewPager.SavedState createFromParcel(Parcel in,ClassLoader loader) {
		return new VerticalViewPager.SavedState(in,loader);
	}
	 
	@Override
	public VerticalViewPager.SavedState[] newArray(int size) {
		return new VerticalViewPager.SavedState[size];
	}
}
