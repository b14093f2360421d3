/*
 * A click broadcasts the reconnecting action, which a registered ConnectionStatusReceiver maps to
 * connection state 10 on its host.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.view.View;

final class ReconnectClickListener implements View.OnClickListener
{
	private BaseActivity host;

	ReconnectClickListener(BaseActivity activity)
	{
		host = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent("action.reconnection.ing");
		host.sendBroadcast(intent);
	}
}
