/*
 * Start options for a recording: an optional capture rectangle, output file path, logo image,
 * touch flag and standard profile. It extends AbstractRemoteParameter, which
 * RemoteParameterCreator reads back with readSerializable. The ImageInfo and StandardProfile it
 * holds are Serializable so they can travel with it; the Rect is not, and travels as its edges.
 */
package com.lanravex.android.scrd.service.remote;

import android.graphics.Rect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StartParameter extends AbstractRemoteParameter {

	private static final long serialVersionUID = 3019747498804565210L;

	private transient Rect specificRect; // android.graphics.Rect, written by writeObject
	private String filePath;
	private ImageInfo logoImageInfo;
	/**
	 * Defaults to true, so touch stays enabled unless setTouchEnable(false) is called.
	 */
	private boolean touchEnable = true;

	// predefined standard profile spec.
	private StandardProfile stdProfile;

	/**
	 * Static accessor for the serialization id; returning it has no effect on serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @return the logoImageInfo
	 */
	public ImageInfo getLogoImageInfo() {
		// Null when no logo has been set.
		return logoImageInfo;
	}

	public Rect getSpecificRect() {
		return specificRect;
	}

	/**
	 * @return the stdProfile
	 */
	public StandardProfile getStdProfile() {
		// Null until setStdProfile is called, since no default profile is assigned.
		return stdProfile;
	}

	public boolean isTouchEnable() {
		return touchEnable;
	}

	/**
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @param logoImageInfo
	 *            the logoImageInfo to set
	 */
	public void setLogoImageInfo(ImageInfo logoImageInfo) {
		this.logoImageInfo = logoImageInfo;
	}

	public void setSpecificRect(Rect rect) {
		this.specificRect = rect;
	}

	/**
	 * @param stdProfile
	 *            the stdProfile to set
	 */
	public void setStdProfile(StandardProfile stdProfile) {
		this.stdProfile = stdProfile;
	}

	/**
	 * @param touchEnable the touchEnable to set
	 */
	public void setTouchEnable(boolean touchEnable) {
		this.touchEnable = touchEnable;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(specificRect == null ? null
				: new int[] { specificRect.left, specificRect.top, specificRect.right, specificRect.bottom });
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int[] edges = (int[]) in.readObject();
		specificRect = edges == null ? null : new Rect(edges[0], edges[1], edges[2], edges[3]);
	}
}
