/*
 * Shows Toast messages for server result codes and for caught exceptions. ToastReasonByErrorCode
 * maps a code to a string resource and passes it to ToastReasonForMsg, which picks the toast
 * duration from the text length. ToastReasonForFailure picks the text by exception type and
 * returns whether it showed a toast.
 */
package com.evnotro.jimi.utils;

import android.content.Context;
import android.widget.Toast;

import com.evnotro.jimi.R;
import com.evnotro.jimi.error.JimiException;
import com.evnotro.jimi.error.LocationUnavailabeException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class NotificationUtils {
	
	public static void ToastReasonByErrorCode(Context context,int retCode){
		// Any code not listed, for example 200, falls to the default branch and shows the
		// register_failed string.
		switch (retCode) {
		case 102:
			ToastReasonForMsg(context, context.getString(R.string.register_result_email_error));
			break;
		case 103:
			ToastReasonForMsg(context, context.getString(R.string.register_result_passwd_error));
			break;
		case 105:
			ToastReasonForMsg(context, context.getString(R.string.register_result_nick_error));
			break;
		case 111:
			ToastReasonForMsg(context, context.getString(R.string.register_result_portrait_error));
			break;
		case 304:
			ToastReasonForMsg(context, context.getString(R.string.error_user_isnot_exist));
			break;
		case 305: {
			ToastReasonForMsg(context, context.getString(R.string.setting_edit_portrait_upload_failed));
			}
			break;
		case 306: {
			ToastReasonForMsg(context, context.getString(R.string.setting_edit_nick_failed));
			}
			break;
		case 307: {
			ToastReasonForMsg(context, context.getString(R.string.setting_edit_password_failed));
			}
			break;
		case 309: {
			ToastReasonForMsg(context, context.getString(R.string.setting_edit_signature_failed));
			}
			break;
		case 311: {
			ToastReasonForMsg(context, context.getString(R.string.register_result_email_used));
			}
			break;
		default:
			ToastReasonForMsg(context, context.getString(R.string.register_failed));
			break;
		}
		
	}
	
	public static boolean ToastReasonForFailure(Context context,
			Exception cause) {
		// Goes through the jimi() logger, whose debugable returns false, so this writes nothing to
		// Log.
		Logger.jimi().e("NotificationUtils", "Toasting for exception: ", cause);
		// Order matters: SocketTimeoutException extends SocketException, which extends
		// IOException, so these checks must run before the IOException branch or they would never
		// be reached.
		if (cause instanceof SocketTimeoutException) {
			Toast.makeText(context, context.getString(R.string.error_socket_timeout), Toast.LENGTH_SHORT)
			.show();
			return true;
		}else if (cause instanceof SocketException) {
			Toast.makeText(context, context.getString(R.string.error_network_exception), Toast.LENGTH_SHORT)
			.show();
			return true;
		}else if (cause instanceof IOException) {
			Toast.makeText(context, cause.getMessage(), Toast.LENGTH_SHORT)
					.show();
			return true;
		} else if (cause instanceof LocationUnavailabeException) {
			Toast.makeText(context, cause.getMessage(), Toast.LENGTH_SHORT)
					.show();
			return true;
		} else if (cause instanceof JimiException) {
			Toast.makeText(context, cause.getMessage(), Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		// Any other exception type, such as IllegalStateException, shows no toast and returns
		// false so the caller can handle it.
		return false;
	}
	
	public static void ToastReasonForMsg(Context context, String message) {
		// Text of 51 or more characters gets LENGTH_LONG and text of 50 or fewer gets
		// LENGTH_SHORT; a null message throws NullPointerException here.
		if (message.length() > 50) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	
}
