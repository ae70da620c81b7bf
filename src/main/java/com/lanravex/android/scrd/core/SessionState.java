/*
 * Holds the start parameter received for a session and the ScrdParam derived from it, and turns
 * the start parameter's logo image into watermark data on the param. In video-sc mode the logo is
 * drawn onto a transparent frame the size of the video. Otherwise the raw logo pixels are passed
 * through.
 */
package com.lanravex.android.scrd.core;

import static com.lanravex.android.scrd.common.Logger.logInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.lanravex.android.scrd.common.BitmapUtil;
import com.lanravex.android.scrd.service.remote.StartParameter;

/**
 * Handler for StartParameter and derived ScrdParam.
 *
 */
public class SessionState {
  private static final String tag = SessionState.class.getSimpleName();

  Context context;
  StartParameter startParameter;
  ScrdParam param;

  public SessionState(Context context, StartParameter startParameter, ScrdParam param) {
    this.context = context;
    this.startParameter = startParameter;
    this.param = param;
  }

  /**
   * Make configured logo bitmap to put watermark on video.
   */
  private void drawLogoBitmap() {
    // The canvas covers the whole video frame, so the logo size stored later is the video width
    // and height, not the logo's own.
    Bitmap rawBitmap = Bitmap.createBitmap(
        param.getvWidth(),
        param.getvHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(rawBitmap);
    // clear with transparent color
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap logoBitmap = Bitmap.createBitmap(
        startParameter.getLogoImageInfo().getWidth(),
        startParameter.getLogoImageInfo().getHeight(),
        Bitmap.Config.ARGB_8888);
    // The stride equals the logo width, so getArgbData() must hold at least width times height
    // ints in row order.
    logoBitmap.setPixels(startParameter.getLogoImageInfo().getArgbData(), 0,
        startParameter.getLogoImageInfo().getWidth(),
        0, 0,
        startParameter.getLogoImageInfo().getWidth(),
        startParameter.getLogoImageInfo().getHeight());
    // Example for the offsets below: a 720x1280 frame with a 100x40 logo puts the logo's top-left
    // corner at (610, 1230). A logo larger than the frame gets negative offsets and is clipped.
    logInfo(tag, "logoBitmap:" + startParameter.getLogoImageInfo().getArgbData().length);
    // draw at right-bottom, 10px from the right and bottom edges
    canvas.drawBitmap(logoBitmap,
        rawBitmap.getWidth() - logoBitmap.getWidth() - 10,
        rawBitmap.getHeight() - logoBitmap.getHeight() - 10,
        paint);
    // and store data to param
    param.setvLogoWidth(rawBitmap.getWidth());
    param.setvLogoHeight(rawBitmap.getHeight());
    // bitmapToBytes writes each pixel int little-endian (blue, green, red, alpha), while the other
    // branch of applyLogo uses the argbToBytes order (red, green, blue, alpha).
    param.setvLogoData(BitmapUtil.bitmapToBytes(rawBitmap));
  }

  /**
   * Apply logo data to param.
   */
  public void applyLogo() {
    // Without logo info, the param's logo fields are left untouched.
    if (startParameter.getLogoImageInfo() != null) {
      if (param.isUseVideoScMode()) {
        drawLogoBitmap();
      } else {
        param.setvLogoWidth(startParameter.getLogoImageInfo().getWidth());
        param.setvLogoHeight(startParameter.getLogoImageInfo().getHeight());
        param.setvLogoData(BitmapUtil.argbToBytes(startParameter.getLogoImageInfo().getArgbData()));
      }
    }
  }
}
