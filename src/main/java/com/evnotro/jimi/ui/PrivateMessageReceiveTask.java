/*
 * Handles one private message received while the chat page is open. It sets the message's node to
 * the name part of the sender's JID and its action to 11, then saves it through the activity's
 * chatService. The holder's activity must have chatService set before this runs.
 */
package com.evnotro.jimi.ui;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IChat;

import org.jivesoftware.smack.util.StringUtils;

final class PrivateMessageReceiveTask implements Runnable {
	private PrivateMessageListener holder;
    private IChat chat;
    private Message message;
    
    PrivateMessageReceiveTask(PrivateMessageListener holder,IChat chat,Message message) {
        this.holder = holder;
        this.chat = chat;
        this.message = message;
    }
    
    @Override
    public final void run() {
        try {
            String jid = chat.getContact().getJId();
            Logger.jimi().d("PrivateChatActivity","当前页面收到消息[JID:"+jid + " MSG:"+ message.getBody()+"]");
            // parseName keeps the part before '@'; for example, "user@host/res" gives "user".
            message.setNode(StringUtils.parseName(jid));
            message.setAction(11);
            
            holder.activity.chatService.saveMessage(message);
         } catch (RemoteException e) {
            Logger.jimi().e("PrivateChatActivity", e);
        }catch(Exception e) {
            Logger.jimi().e("PrivateChatActivity", e);
        }
    }
}
