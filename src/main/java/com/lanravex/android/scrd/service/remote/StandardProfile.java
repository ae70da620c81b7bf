/*
 * Serializable, cloneable settings for one recording quality level: name, screen size, frame rate,
 * a set of candidate video bitrates plus the chosen one, and audio rate, bitrate and buffer size.
 * The name constants label the predefined levels, and VIDEO_FRAME_RATE_UNLIMITED is a negative
 * sentinel for the frame rate. toString reads the first three bitrate profiles, so the array needs
 * at least three entries.
 */
package com.lanravex.android.scrd.service.remote;

import java.io.Serializable;

/**
 * 
 * 기본 프로파일
 * 
 */
public class StandardProfile implements Serializable, Cloneable {

	private static final long serialVersionUID = 5019791263426350621L;

	// predefined profile names
	public static final String STANDARD_PROFILE_NAME_1080P = "1080p";
	public static final String STANDARD_PROFILE_NAME_720P = "720p";
	public static final String STANDARD_PROFILE_NAME_480P = "480p";
	public static final String STANDARD_PROFILE_NAME_360P = "360p";
	
	// unlimited frame rate
	public static final float VIDEO_FRAME_RATE_UNLIMITED = -1.0f;
	
	/** profile name (1080p, 720p, 480p, 360p and etc.) */
	private String name;
	/** screen pixel width */
	private int widthPixel;
	/** screen pixel height */
	private int heightPixel;
	/** FPS count value */
	private float videoFrameRate;
	/** video bitrates */
	private int[] videoBitrateProfiles;
	/** screen recording video bitrate */
	private int videoBitrate;
	/** audio sample rate */
	private int audioSampleRate;
	/** audio recording bit rate */
	private int audioBitRate;
	/** audio buffer size */
	private int audioBufferSize;

	/**
	 * Leaves every numeric field at 0 and videoBitrateProfiles null, so toString throws
	 * NullPointerException until the profiles are set.
	 */
	public StandardProfile(String name) {
		this.name = name;
	}
	
	/**
	 * Sets everything except widthPixel, videoBitrate and audioBufferSize, which stay 0 until
	 * their setters run.
	 */
	public StandardProfile(String name, int heightPixel, float frameRate, int[] videoBitrateProfiles, int audioSampleRate, int audioBitRate) {
		this.name = name;
		this.heightPixel = heightPixel;
		this.videoFrameRate = frameRate;
		this.videoBitrateProfiles = videoBitrateProfiles;
		this.audioSampleRate = audioSampleRate;
		this.audioBitRate = audioBitRate;
	}
	
	@Override
	public StandardProfile clone() {
		StandardProfile o = null;
		try {
			// Shallow copy: the clone shares the same videoBitrateProfiles array, so changing its
			// elements affects both objects.
			o = (StandardProfile) super.clone();
		} catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return o;
	}

	public int getAudioBitRate() {
		return audioBitRate;
	}

	public int getAudioBufferSize() {
		return audioBufferSize;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public int getHeightPixel() {
		return heightPixel;
	}

	public String getName() {
		return name;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	/**
	 * @return the videoBitrateProfiles
	 */
	public int[] getVideoBitrateProfiles() {
		// Returns the stored array itself, so callers who change its elements change this
		// profile's bitrates.
		return videoBitrateProfiles;
	}

	public float getVideoFrameRate() {
		return videoFrameRate;
	}

	public int getWidthPixel() {
		return widthPixel;
	}

	public void setAudioBitRate(int audioBitRate) {
		this.audioBitRate = audioBitRate;
	}

	public void setAudioBufferSize(int audioBufferSize) {
		this.audioBufferSize = audioBufferSize;
	}

	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public void setHeightPixel(int heightPixel) {
		this.heightPixel = heightPixel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	/**
	 * @param videoBitrateProfiles the videoBitrateProfiles to set
	 */
	public void setVideoBitrateProfiles(int[] videoBitrateProfiles) {
		this.videoBitrateProfiles = videoBitrateProfiles;
	}

	public void setVideoFrameRate(float videoFrameRate) {
		this.videoFrameRate = videoFrameRate;
	}

	public void setWidthPixel(int widthPixel) {
		this.widthPixel = widthPixel;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// hashCode is not overridden, so this prints the identity hash and lets two profiles that
		// share a name be told apart.
		sb.append(String.format("%s[@%d] name:%s", getClass().getSimpleName(), hashCode(), name));
		// Bitrates in bits per second are divided by one million. For example, 8000000 prints as
		// 8.00Mbps.
		sb.append(String.format(" VIDEO[ %dx%d frameRate:%.2f bitRate:(%.2fMbps/%.2fMbps/%.2fMbps) ]", widthPixel, heightPixel, videoFrameRate,
			(double) videoBitrateProfiles[0] / (1000.0 * 1000.0), (double) videoBitrateProfiles[1] / (1000.0 * 1000.0),
			(double) videoBitrateProfiles[2] / (1000.0 * 1000.0)));
		// audioBitRate is divided by 1000. For example, 128000 prints as 128.00Kbps.
		sb.append(String.format(" [AUDIO] sampleRate:%d Hz bitRate:%.2fKbps", audioSampleRate, (double) audioBitRate / 1000.0));

		return sb.toString();
	}
}
