/*
 * Builds the draggable floating record button shown over other apps, plus its companion
 * RecordSubWidget panel. Construction reads the display size into metrics, inflates the layout
 * into the view itself and adds the view as an overlay window. It then starts a shake animation,
 * attaches the click and touch listeners, creates the panel as a second window and sets the panel
 * GONE. The listeners read and update the shared layoutParams, metrics and recordSubWidget fields
 * directly. dismiss plays a slide-out, and its SlideOutListener removes both windows and clears
 * service.widget.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;

public class RecordWidget extends RelativeLayout {
    private static final String TAG = RecordWidget.class.getSimpleName();

    /**
     * Refers to this same instance; owner.self.getWidth() in the listeners equals
     * owner.getWidth().
     */
    RecordWidget self = this;

    MainService service;

    WindowManager.LayoutParams layoutParams;

    private int layoutId;

    WindowManager windowManager;

    private View rootView;

    /**
     * Filled once in the constructor; the listeners use its widthPixels and heightPixels for edge
     * snapping, drag bounds and panel placement.
     */
    DisplayMetrics metrics;

    LinearLayout mainLayout;

    RecordSubWidget recordSubWidget;

    private ImageView mainBtn;

    /** The recording's running-time label, shown only while a recording runs. */
    View pauseView;

    public RecordWidget(MainService service, int layoutId) {
        super(service);
        this.service = service;
        this.layoutId = layoutId;

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics = new DisplayMetrics());

        init();
    }

    /**
     * Moves the panel's left margins to suit the edge the button snapped to, using 20 dp converted
     * by MediaUtils.dpToPx. LEFT gives recLayout 0, scBtn the margin and closeBtn 0; RIGHT gives
     * recLayout and closeBtn the margin and scBtn 0. Any other value leaves the margins as they
     * were but still reassigns the params. It needs recordSubWidget, so it works only after
     * attachView.
     */
    void applyGravity(int gravity) {
        AppLog.logInfo(TAG, "gravity : " + gravity);

        LinearLayout.LayoutParams recLayoutParams = (LinearLayout.LayoutParams)recordSubWidget.recLayout.getLayoutParams();
        LinearLayout.LayoutParams scBtnParams = (LinearLayout.LayoutParams)recordSubWidget.scBtn.getLayoutParams();
        LinearLayout.LayoutParams closeBtnParams = (LinearLayout.LayoutParams)recordSubWidget.closeBtn.getLayoutParams();
        int margin = MediaUtils.dpToPx(service, 20.0f);

        if (gravity == Gravity.LEFT) {
            recLayoutParams.leftMargin = 0;
            scBtnParams.leftMargin = margin;
            closeBtnParams.leftMargin = 0;

        } else if (gravity == Gravity.RIGHT) {
            recLayoutParams.leftMargin = margin;
            scBtnParams.leftMargin = 0;
            closeBtnParams.leftMargin = margin;
        }

        recordSubWidget.recLayout.setLayoutParams(recLayoutParams);
        recordSubWidget.scBtn.setLayoutParams(scBtnParams);
        recordSubWidget.closeBtn.setLayoutParams(closeBtnParams);
    }

    /**
     * Alpha 0xFF draws the icon fully opaque, while 0x32 (50 of 255) leaves it at about a fifth of
     * full opacity, so a disabled button looks faded as well as ignoring clicks.
     */
    static void setButtonEnabled(ImageView button, boolean enabled) {
        if (enabled) {
            button.getDrawable().setAlpha(0xFF);
        } else {
            button.getDrawable().setAlpha(0x32);
        }
        button.setEnabled(enabled);
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
    }

    private void bindListeners() {
        // shake
        mainLayout.startAnimation(AnimationUtils.loadAnimation(service, AnimResources.shake));

        // click
        mainBtn.setOnClickListener(new WidgetClickListener(this));

        // touch
        mainBtn.setOnTouchListener(new WidgetTouchListener(this));
    }

    protected void inflateViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(layoutId, this);

        mainLayout = (LinearLayout) rootView.findViewById(ViewIds.mainLayout);
        mainBtn = (ImageView) rootView.findViewById(ViewIds.mainBtn);
    }

    /**
     * On Lollipop and later, selecting the button starts the current state drawable if it is an
     * AnimationDrawable. The cast requires mainBtn's drawable to be a StateListDrawable, or a
     * ClassCastException is thrown.
     */
    void setMainSelected(boolean selected) {
        mainBtn.setSelected(selected);

        if (selected && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable stateListDrawable = (StateListDrawable)mainBtn.getDrawable();
            Drawable currentDrawable = stateListDrawable.getCurrent();
            if (currentDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable)currentDrawable).start();
            }
        }
    }

    /**
     * The panel is built only after this widget's window is added, and it starts GONE, so the
     * first click in WidgetClickListener shows it.
     */
    protected void attachView() {
        initLayoutParams();
        windowManager.addView(this, layoutParams);
        bindListeners();

        // init sub-widget
        recordSubWidget = new RecordSubWidget(service, LayoutIds.record_sub_widget);
        recordSubWidget.setVisibility(View.GONE);
        pauseView = recordSubWidget.recTimeText;
    }

    static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Switches the panel to its recording state: record button selected, time and size shown. */
    void showRecordingControls() {
        setMainSelected(true);
        recordSubWidget.recBtn.setSelected(true);
        setVisible(pauseView, true);
        setVisible(recordSubWidget.recSizeText, true);
    }

    /** Shows the running time and the file size of the recording. */
    void update() {
        if (service.startParameter != null && service.recording) {
            long end = service.pauseTime > 0 ? service.pauseTime : SystemClock.elapsedRealtime();
            recordSubWidget.recTimeText.setText(TimeFormatUtils.formatDurationBetween(service.startTime, end, true));
            recordSubWidget.recSizeText.setText(FileUtils.formatFileSize(new File(service.startParameter.getFilePath()).length()));
        }
    }

    void onStopped() {
        setMainSelected(false);
    }

    void onSaved() {
        resetPosition();
    }

    /** After a screenshot or a refused consent: Record unselected, Record and Screenshot enabled. */
    void finish() {
        resetPosition();
        recordSubWidget.recBtn.setSelected(false);
        setButtonEnabled(recordSubWidget.recBtn, true);
        setButtonEnabled(recordSubWidget.scBtn, true);
    }

    protected void init() {
        requestFocus();
        setFocusableInTouchMode(true);
        setFocusable(true);

        inflateViews();
        attachView();
    }

    /**
     * The listener is attached after startAnimation, but both happen in this call on the UI thread
     * before any frame is drawn, so onAnimationEnd still fires and removes the windows; until then
     * both views stay attached.
     */
    protected void dismiss() {
        recordSubWidget.hide();

        Animation animation = AnimationUtils.loadAnimation(service, android.R.anim.slide_out_right);
        mainLayout.startAnimation(animation);

        animation.setAnimationListener(new SlideOutListener(this));
    }

    /**
     * show also makes the panel visible, even if it was closed before hide.
     */
    protected void hide() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
            recordSubWidget.hide();
        }
    }

    protected void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            recordSubWidget.show();
        }
    }

    /**
     * Leaves layoutParams untouched: it only clears the selected state and re-enables recBtn with
     * setButtonEnabled, which also brings back its full alpha.
     */
    void resetPosition() {
        setMainSelected(false);
        setButtonEnabled(recordSubWidget.recBtn, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
