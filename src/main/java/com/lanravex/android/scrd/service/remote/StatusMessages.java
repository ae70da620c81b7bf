/*
 * Turns a numeric status code into a localized string. Codes 0 to 13 and 99 map to their
 * ScrdStatus resource ids, and any other value, including negatives, maps to scrd_status_unknown.
 */
package com.lanravex.android.scrd.service.remote;

import android.content.Context;

import com.lanravex.android.scrd.main.StringRes;

public class StatusMessages {
	public static String getStatusMessage(Context context, int status) {
		// Every branch, default included, overwrites this value, so the initial 0 is never passed
		// to getString.
		int msgId = 0x0;
		switch (status) {
			case 0 :
				msgId = StringRes.scrd_status_no_error;
				break;
			case 1 :
				msgId = StringRes.scrd_status_failed;
				break;
			case 2 :
				// 2 is also what RecordingClient returns when an IPC call throws RemoteException.
				msgId = StringRes.scrd_status_remote_failed;
				break;
			case 3 :
				msgId = StringRes.scrd_status_not_system_permission;
				break;
			case 4 :
				msgId = StringRes.scrd_status_permission_denied;
				break;
			case 5 :
				msgId = StringRes.scrd_status_busy;
				break;
			case 6 :
				msgId = StringRes.scrd_status_unsupported_os;
				break;
			case 7 :
				msgId = StringRes.scrd_status_unsupported_device;
				break;
			case 8 :
				msgId = StringRes.scrd_status_unsupported_color_format;
				break;
			case 9 :
				msgId = StringRes.scrd_status_unsupported_screen_size;
				break;
			case 10 :
				msgId = StringRes.scrd_status_not_found_output_file;
				break;
			case 11 :
				msgId = StringRes.scrd_status_can_not_write_output_file;
				break;
			case 12 :
				msgId = StringRes.scrd_status_std_profile_failed;
				break;
			case 13:
				msgId = StringRes.scrd_status_not_loaded_native_library;
				break;
			case 99:
				// 99 is the one code outside the 0 to 13 run that has its own message.
				msgId = StringRes.scrd_status_execute;
				break;
			default :
				msgId = StringRes.scrd_status_unknown;
				break;
		}

		// Resolved through the given context, so the text follows that context's locale. An id
		// missing from its resources makes getString throw Resources.NotFoundException.
		return context.getString(msgId);
	}
}
