package com.lanravex.android.scrd.service.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base of the parameters handed to the core service: written to a parcel as one Serializable
 * value and read back by RemoteParameterCreator.
 */
public abstract class AbstractRemoteParameter implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator<AbstractRemoteParameter> CREATOR = new RemoteParameterCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
