/*
 * Routes the portrait dialog's choice to the host's camera or local-image handler.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.error.JimiException;
import com.evnotro.jimi.ui.widget.EditPortraitDialog;

final class PhotoDialogClickListener implements DialogInterface.OnClickListener
{
	private BaseActivity host;

	PhotoDialogClickListener(BaseActivity activity)
	{
		host = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Without a cache output URI neither source can be used, so the failure callback runs
		// instead of either choice.
		if (host.outputUri == null)
		{
			host.onReceivePhotoFailed(new JimiException("The cache Uri is NULL!"));
			return;
		}
		
		// Any other button value does nothing.
		switch (which)
		{
			case EditPortraitDialog.BUTTON_TAKE_PHOTO:
			{
				host.onUseCamera();
				return;
			}
			
			case EditPortraitDialog.BUTTON_PICK_PHOTO:
			{
				host.onUseLocalImage();
				return;
			}		
		}		
	}
}
