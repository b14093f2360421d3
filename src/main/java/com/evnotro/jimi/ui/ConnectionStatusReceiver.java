/*
 * Turns reconnection broadcasts into numeric connection states on the host activity: reconnecting
 * gives 10, success gives 11, failure gives 12, and a connection closed on error gives 0.
 */
package com.evnotro.jimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ConnectionStatusReceiver extends BroadcastReceiver 
{
	private BaseActivity host;
	
	ConnectionStatusReceiver(BaseActivity activity)
	{
		super();
		host = activity;
	}
	
	@Override 
	public final void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction(); 
		
		// Intents with no action, or with an action other than these four, are ignored.
		if (TextUtils.isEmpty(action))
		{
			return;
		}
		
		if (action.equals("action.reconnection.ing")) 
		{
			// 尝试重连    
			host.onConnectionChanged(10);
		}        
		else 
		if (action.equals("action.reconnection.failed"))
		{
			// 重连失败
			host.onConnectionChanged(12);
		}
		else
		if (action.equals("action.reconnection.success"))
		{
			// 重连成功
			host.onConnectionChanged(11);
		}
		else
		if (action.equals("action.connection.closed.on.error"))
		{
			// 连接发生异常
			host.onConnectionChanged(0);
		}
	}    
}
