/*
 * ListPreference whose constructors pass straight to the platform ones. On SDK levels below 19,
 * setValue also calls notifyChanged when the value really changes. From 19 up, the platform
 * setValue is used unchanged.
 */
package com.lanravex.android.scrd.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ListPreferenceCompat extends ListPreference {
	public ListPreferenceCompat(Context context) {
		super(context);
	}

	public ListPreferenceCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ListPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ListPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void setValue(String value) {
		if (Build.VERSION.SDK_INT >= 19) {
			super.setValue(value);
		}
		// below API 19, notify listeners explicitly when the value changes
		else {
			// The old value is read before super.setValue so the comparison can see the change.
			// TextUtils.equals accepts null on either side, so null to "a" notifies and "a" to "a"
			// does not.
			String oldValue = getValue();
			super.setValue(value);
			if (!TextUtils.equals(value, oldValue)) {
				notifyChanged();
			}
		}
	}
}
