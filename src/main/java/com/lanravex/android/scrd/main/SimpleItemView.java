/*
 * Compound row view that inflates a fixed layout into itself and configures it from four XML
 * string attributes: text, icon, divider colour and action icon. The constructor reads the
 * attributes, recycles the TypedArray, and then calls setupViews. setupViews hides the icon or the
 * text when its attribute is missing, appends a one-pixel divider to the top layout when a colour
 * is given, and shows the action image only when an action is set.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleItemView extends LinearLayout {
	private static final String TAG = SimpleItemView.class.getSimpleName();

	View rootView;

	String text;
	String icon;
	String dividerColor;
	String action;

	public SimpleItemView(Context context) {
		this(context, null);
	}

	public SimpleItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.SimpleItemView, defStyle, 0);

		text = ta.getString(StyleableIds.SimpleItemView_textValue);
		icon = ta.getString(StyleableIds.SimpleItemView_iconValue);
		dividerColor = ta.getString(StyleableIds.SimpleItemView_dividerColorValue);
		action = ta.getString(StyleableIds.SimpleItemView_actionValue);

		ta.recycle();

		setupViews();
	}

	/**
	 * Resolves a drawable ID by name. The source string is parsed as a URI, its last path segment
	 * (for example ic_save.png from res/drawable/ic_save.png) goes through
	 * FileUtils.stripExtension, and the result is looked up in this app's package. getIdentifier
	 * returns 0 when no drawable matches.
	 */
	private int getDrawableId(String source) {
		Uri imgUri = Uri.parse(source);
		return getResources().getIdentifier(FileUtils.stripExtension(imgUri.getLastPathSegment()), "drawable",
				getContext().getPackageName());
	}

	private void setupViews() {
		AppLog.logInfo(TAG, "text:" + text + " icon:" + icon + " dividerColor:" + dividerColor);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the layout's children are added to this LinearLayout and
		// the returned rootView is this view itself.
		rootView = inflater.inflate(LayoutIds.simple_item, this, true);

		LinearLayout topLayout = (LinearLayout) rootView.findViewById(ViewIds.topLayout);
		LinearLayout subLayout = (LinearLayout) rootView.findViewById(ViewIds.subLayout);
		ImageView iconView = (ImageView) rootView.findViewById(ViewIds.icon);
		TextView textView = (TextView) rootView.findViewById(ViewIds.text);
		ImageView actionView = (ImageView) rootView.findViewById(ViewIds.action);

		// set layout by XMl attributes.
		if (icon != null) {
			iconView.setImageResource(getDrawableId(icon));
		} else {
			iconView.setVisibility(View.GONE);
		}
		if (text != null) {
			textView.setText(text);
		} else {
			textView.setVisibility(View.GONE);
		}
		if (dividerColor != null) {
			// The height of 1 is in pixels, not dp. Color.parseColor throws
			// IllegalArgumentException for a string it cannot parse.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

			View divider = new View(getContext());
			divider.setBackgroundColor(Color.parseColor(dividerColor));
			divider.setLayoutParams(lp);

			topLayout.addView(divider);
		}
		if (action != null) {
			actionView.setVisibility(View.VISIBLE);
			actionView.setImageResource(getDrawableId(action));
		}
	}
}
