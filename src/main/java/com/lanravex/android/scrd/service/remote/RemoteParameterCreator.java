/*
 * Parcelable.Creator that rebuilds an AbstractRemoteParameter by reading one Serializable value
 * from the parcel's current position. The array factory only allocates a null-filled array of the
 * requested size.
 */
package com.lanravex.android.scrd.service.remote;

import android.os.Parcel;
import android.os.Parcelable;

class RemoteParameterCreator implements Parcelable.Creator<AbstractRemoteParameter> {

	public AbstractRemoteParameter readParameter(Parcel source) {
		// Throws ClassCastException if the serialized object is not an AbstractRemoteParameter.
		return (AbstractRemoteParameter) source.readSerializable();
	}

	public AbstractRemoteParameter[] newParameterArray(int size) {
		return new AbstractRemoteParameter[size];
	}

	@Override
	public AbstractRemoteParameter createFromParcel(Parcel source) {
		return readParameter(source);
	}

	@Override
	public AbstractRemoteParameter[] newArray(int size) {
		return newParameterArray(size);
	}
}
