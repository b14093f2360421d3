/*
 * These tests check TopicService over the Topic table for me. addList stores topics under a type
 * with no property, and addListByProperty stores them under a property. Rows are read back through
 * a provider query joined to contacts for the founder's nick. getTopicWithUnread is expected to
 * find only a topic stored by property with unread above zero. clearUnread works by row id or by
 * room, and the delete methods report how many rows they removed.
 */
package com.evnotro.jimia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TopicServiceTest extends ProviderTestBase {

    private final TopicService topics = new TopicService(context, me);

    /**
     * The creator is given as the node "bob", and his contact row supplies the nick through the
     * join; createTime is already in milliseconds.
     */
    private static Topic topic(String room, int unread) {
        Topic t = new Topic();
        t.setRoomId(room + "@rooms.xmpp.chat.example");
        t.setCreatorNode("bob");
        t.setIntro("about " + room);
        t.setCreateTime(1300000000000L);
        t.setUnread(unread);
        return t;
    }

    /** Rows of a list as the topic screens query it, with the founder's nick from the join. */
    private List<Topic> list(String where, String arg) {
        // The caller's clause comes first, then t_myjid, so the args are bound in that order.
        // Sorting by t_id makes insertion order decide the list index, with a before b.
        Cursor c = context.getContentResolver().query(DBTables.Topic.CONTENT_URI,
                new String[] { "t_id AS _id", "u_nick", "t_roomid", "t_intro", "t_unread", "t_property" },
                where + " AND t_myjid=?", new String[] { arg, me.getJId() }, "t_id");
        List<Topic> result = new ArrayList<Topic>();
        while (c.moveToNext()) {
            result.add(new Topic(c));
        }
        c.close();
        return result;
    }

    @Test
    public void topicsAreStoredByTypeAndPropertyReadWithUnreadAndCleared() {
        Contact bob = new Contact("bob@xmpp.messenger.example");
        bob.setNickName("Bob");
        new ContactService(context, me).saveOrUpdate(bob);

        // Type lists use unread -1, as the parser gives for an item without a count.
        topics.addList("nearby", Arrays.asList(topic("a", -1), topic("b", -1)));
        topics.addListByProperty("F", Arrays.asList(topic("c", 3)));

        // "t_property is null" keeps the rows stored by type apart from the rows stored by
        // property.
        List<Topic> nearby = list("t_property is null AND t_type=?", "nearby");
        assertEquals(2, nearby.size());
        assertEquals("Bob", nearby.get(0).getCreatorName());
        assertEquals("about b", nearby.get(1).getIntro());
        List<Topic> founded = list("t_property=?", "F");
        assertEquals(1, founded.size());
        assertEquals(3, founded.get(0).getUnread());

        Topic unread = topics.getTopicWithUnread("c@rooms.xmpp.chat.example");
        assertEquals(3, unread.getUnread());
        // Clearing by row id changes one row, after which the same lookup returns null because the
        // topic no longer has unread.
        assertEquals(1, topics.clearUnread(unread.getRowId()));
        assertNull(topics.getTopicWithUnread("c@rooms.xmpp.chat.example"));

        // 2 and 1 are the rows each call removed; the count afterwards shows none of me's rows
        // remain.
        assertEquals(2, topics.deleteByType("nearby"));
        assertEquals(1, topics.deleteByProperty("F"));
        assertEquals(0, count(DBTables.Topic.CONTENT_URI, "t_myjid=?", me.getJId()));
    }

    @Test
    public void onlyMyTopicsWithUnreadAreFoundAndCleared() {
        topics.addList("hot", Arrays.asList(topic("a", 2)));
        topics.addListByProperty("P", Arrays.asList(topic("b", 0)));

        // Topic a has unread 2 but was stored by type, and b was stored by property with 0 unread;
        // neither is expected to be found.
        assertNull(topics.getTopicWithUnread("a@rooms.xmpp.chat.example"));
        assertNull(topics.getTopicWithUnread("b@rooms.xmpp.chat.example"));
        // Clearing by room returns 0 changed rows for a topic whose unread is already 0.
        assertEquals(0, topics.clearUnread("b@rooms.xmpp.chat.example"));
    }

    @Test
    public void deleteAllClearsEveryList() {
        topics.addList("recent", Arrays.asList(topic("a", -1)));
        topics.addListByProperty("P", Arrays.asList(topic("b", 1)));

        topics.deleteAll();

        // A null selection counts rows of every owner.
        assertEquals(0, count(DBTables.Topic.CONTENT_URI, null));
    }
}
