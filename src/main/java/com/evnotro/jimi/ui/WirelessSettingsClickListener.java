/*
 * Any button of the dialog opens the system wireless settings for a result, with request code
 * 1001.
 */
package com.evnotro.jimi.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.NotificationUtils;

final class WirelessSettingsClickListener implements DialogInterface.OnClickListener 
{
	private BaseActivity host;
	
	WirelessSettingsClickListener(BaseActivity activity)
	{
		host = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
    	try
    	{
        	host.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1001);
    	}
    	catch (ActivityNotFoundException e)
    	{
    		NotificationUtils.ToastReasonForMsg(host, host.getString(R.string.wireless_settings_fail_error));
    	}
	}	
}
