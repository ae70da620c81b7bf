/*
 * Builds the floating control panel that sits beside the main record button: a record button with
 * time and size labels, a capture button and a close button. Each button is wired to a listener
 * that calls back into MainService through the service field. The constructor inflates the layout
 * into the view itself and adds it as its own overlay window, so the panel is on screen as soon as
 * it is created. RecordWidget then hides it and moves it through layoutParams. inflateViews must
 * run before attachView, because bindButtons uses the child views that inflateViews finds.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RecordSubWidget extends RelativeLayout {
    @SuppressWarnings("unused")
    private static final String TAG = RecordSubWidget.class.getSimpleName();

    MainService service;

    int layoutId;

    private View rootView;

    WindowManager.LayoutParams layoutParams;

    LinearLayout mainLayout;

    FrameLayout recLayout;

    ImageView recBtn;

    TextView recTimeText;

    TextView recSizeText;

    ImageView scBtn;

    ImageView closeBtn;

    private WindowManager windowManager;

    public RecordSubWidget(MainService service, int layoutId) {
        super(service);
        this.service = service;
        this.layoutId = layoutId;

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        init();
    }

    /**
     * With Gravity.RIGHT, layoutParams.x counts from the right screen edge, and with
     * CENTER_VERTICAL, y counts from the vertical centre; WidgetClickListener relies on this frame
     * when it copies the main widget's position here. The two flags keep the panel from taking key
     * focus and let touches outside it reach the windows below.
     */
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

    private void bindButtons() {
        // rec
        MediaUtils.setupButton(service, recBtn);
        recBtn.setOnClickListener(new RecordButtonListener(this));

        // screen capture
        MediaUtils.setupButton(service, scBtn);
        scBtn.setOnClickListener(new CaptureButtonListener(this));

        // close
        MediaUtils.setupButton(service, closeBtn);
        closeBtn.setOnClickListener(new CloseButtonListener(this));
    }

    protected void inflateViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view and returns this,
        // so rootView is the widget itself.
        rootView = inflater.inflate(layoutId, this);

        mainLayout = (LinearLayout) rootView.findViewById(ViewIds.mainLayout);
        recLayout = (FrameLayout) rootView.findViewById(ViewIds.recLayout);
        recBtn = (ImageView) rootView.findViewById(ViewIds.recBtn);
        recTimeText = (TextView) rootView.findViewById(ViewIds.recTimeText);
        recSizeText = (TextView) rootView.findViewById(ViewIds.recSizeText);
        scBtn = (ImageView) rootView.findViewById(ViewIds.scBtn);
        closeBtn = (ImageView) rootView.findViewById(ViewIds.closeBtn);
    }

    protected void attachView() {
        initLayoutParams();
        windowManager.addView(this, layoutParams);
        bindButtons();
    }

    protected void init() {
        requestFocus();
        setFocusableInTouchMode(true);
        setFocusable(true);

        inflateViews();
        attachView();
    }

    /**
     * WindowManager.removeView throws IllegalArgumentException for a view it does not hold, so
     * this must run at most once per attachView.
     */
    protected void detachView() {
        removeAllViews();
        windowManager.removeView(this);
    }

    /**
     * Both checks skip setVisibility when the state already matches; RecordWidget calls hide and
     * show on the panel along with its own.
     */
    protected void hide() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    protected void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
