package com.lanravex.android.scrd.core;

import com.lanravex.android.scrd.service.remote.StandardProfile;
import com.lanravex.android.scrd.service.remote.StartParameter;

/**
 * One session's settings as the native recorder takes them: output file, video size, bitrate,
 * frame rate, audio, touch display and the logo to burn in.
 */
public class ScrdParam {
  private final String filePath;
  private int vWidth;
  private int vHeight;
  private int vBitrate;
  private float vFrameRate;
  private int aSampleRate;
  private int aBitRate;
  private final boolean touchEnable;
  private final boolean useVideoScMode;
  private int vLogoWidth;
  private int vLogoHeight;
  private byte[] vLogoData;

  /** A capture session: only the image's path. */
  ScrdParam(String filePath) {
    this.filePath = filePath;
    this.touchEnable = false;
    this.useVideoScMode = false;
  }

  /** A recording session; a capture rectangle puts it in video-sc mode. */
  ScrdParam(StartParameter parameter) {
    this.filePath = parameter.getFilePath();
    this.touchEnable = parameter.isTouchEnable();
    this.useVideoScMode = parameter.getSpecificRect() != null;
    StandardProfile profile = parameter.getStdProfile();
    if (profile != null) {
      vWidth = profile.getWidthPixel();
      vHeight = profile.getHeightPixel();
      vBitrate = profile.getVideoBitrate();
      vFrameRate = profile.getVideoFrameRate();
      aSampleRate = profile.getAudioSampleRate();
      aBitRate = profile.getAudioBitRate();
    }
  }

  public String getFilePath() { return filePath; }
  public int getvWidth() { return vWidth; }
  public int getvHeight() { return vHeight; }
  public int getvBitrate() { return vBitrate; }
  public float getvFrameRate() { return vFrameRate; }
  public int getaSampleRate() { return aSampleRate; }
  public int getaBitRate() { return aBitRate; }
  public boolean isTouchEnable() { return touchEnable; }
  public boolean isUseVideoScMode() { return useVideoScMode; }
  public int getvLogoWidth() { return vLogoWidth; }
  public int getvLogoHeight() { return vLogoHeight; }
  public byte[] getvLogoData() { return vLogoData; }
  public void setvLogoWidth(int vLogoWidth) { this.vLogoWidth = vLogoWidth; }
  public void setvLogoHeight(int vLogoHeight) { this.vLogoHeight = vLogoHeight; }
  public void setvLogoData(byte[] vLogoData) { this.vLogoData = vLogoData; }
}
