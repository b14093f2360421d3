/*
 * Receives contact events from the contact manager. Updates become ContactUpdatedRunnable jobs and
 * additions become ContactAddedRunnable jobs on JimiUtils' thread pool, each keyed by the bare JID
 * name. Presence changes are ignored.
 */
package com.evnotro.jimi.ui.adapters;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.xmpp.PresenceAdapter;
import com.evnotro.jimia.xmpp.aidl.IContactListener;

import org.jivesoftware.smack.util.StringUtils;

final class TopicContactListener extends IContactListener.Stub {
    final TopicListAdapter adapter;

    TopicContactListener(TopicListAdapter adapter){
        this.adapter = adapter;
    }

	@Override
	public void onPresenceChanged(PresenceAdapter presence) {
	}

    @Override
    public void onContactUpdated(Contact contact) {
        Logger.jimi().d("TopicListAdapter", "话题列表更新用户：" + contact.toString());
        // parseName strips the domain and resource, so "amy@host/res" becomes "amy".
        String jid = StringUtils.parseName(contact.getJId());
        try {
            // If handing off the job fails, the error is logged and the event is lost.
            JimiUtils.runOnThreadPool(this.adapter.context, new ContactUpdatedRunnable(this, jid));
        } catch (Exception e) {
            Logger.jimi().e("TopicListAdapter", e);
        }
    }
    @Override
    public void onContactAdded(Contact contact) {
        Logger.jimi().d("TopicListAdapter", "话题列表新增用户：" + contact.toString());
        String jid = StringUtils.parseName(contact.getJId());
        try {
            // Same path as updates, but with ContactAddedRunnable.
            JimiUtils.runOnThreadPool(this.adapter.context, new ContactAddedRunnable(this, jid));
        } catch (Exception e) {
            Logger.jimi().e("TopicListAdapter", e);
        }
    }
}
