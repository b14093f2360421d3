/*
 * Each test turns a literal server reply into a UTF-8 stream, hands it to one parser through the
 * xml or json helper, and checks the model that comes back. The cases are percent-decoded text
 * fields and a result code read only on error replies. Others expand bare nodes to full JIDs on
 * the messaging domain, join image URLs from a base and a path, and turn seconds into
 * milliseconds. The rest cover a missing unread count, a reply with no items, and a failed JSON
 * reply raised as JimiaException.
 */
package com.evnotro.jimia.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.DiscoverNearbyResult;
import com.evnotro.jimia.models.JimiType;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.TopicList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server replies read as AbstractHttpApi reads a 200 body: XML through createXmlPullParser, JSON
 * through createJSONObject.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Every XML case goes through this helper, so each parser sees the reply only after
     * createXmlPullParser has built a pull parser over the raw UTF-8 bytes.
     */
    private static JimiType xml(Parser parser, String body) throws Exception {
        return parser.parse(AbstractParser.createXmlPullParser(
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * Every JSON case goes through this helper; a JimiaException raised while building the object
     * or parsing it reaches the caller, which the error test relies on.
     */
    private static JimiType json(JsonParser parser, String body) throws Exception {
        return parser.parse(JsonAbstractParser.createJSONObject(
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void localUserDecodesNickAndSignature() throws Exception {
        // The reply carries extra elements (PortraitID, Sex, PortraitBaseUrl) that the test does
        // not check, so the parser must step past them without losing its place.
        LocalUser u = (LocalUser) xml(new LocalUserParser(),
                "<jimi type=\"ok\"><Result>0</Result><Blocked>0</Blocked><JID>ann</JID><PortraitID>7</PortraitID>"
                + "<Signature>good+day%21</Signature><Sex>female</Sex><PortraitBaseUrl>http://api.example/p/</PortraitBaseUrl>"
                + "<Nickname>%E5%AE%89</Nickname></jimi>");

        assertEquals(0, u.getType());
        assertEquals("ann", u.getNode());
        // The signature arrives URL-encoded: '+' must become a space and %21 must become '!',
        // giving "good day!".
        assertEquals("good day!", u.getSignature());
        // The nickname is percent-encoded UTF-8 bytes, which must decode to the single character
        // asserted here rather than to one character per byte.
        assertEquals("\u5b89", u.getNickName());
        assertFalse(u.isBlocked());
    }

    @Test
    public void responseReadsResultOnlyOnError() throws Exception {
        // This ok reply still carries a Result of 305, yet getResult is expected to stay 0, so
        // Result is only taken from replies of type "error". PortraitID comes back as the response
        // object, as the string "99".
        Response ok = (Response) xml(new ResponseParser(),
                "<jimi type=\"ok\"><Result>305</Result><PortraitID>99</PortraitID></jimi>");
        Response error = (Response) xml(new ResponseParser(),
                "<jimi type=\"error\"><Result>306</Result></jimi>");

        assertEquals(0, ok.getType());
        assertEquals(0, ok.getResult());
        assertEquals("99", ok.getObject());
        assertEquals(-1, error.getType());
        assertEquals(306, error.getResult());
    }

    @Test
    public void discoverNearby() throws Exception {
        // Each Item element's attributes become one Contact, kept in document order. Ann's empty
        // signature attribute must not stop her item from being read.
        DiscoverNearbyResult r = (DiscoverNearbyResult) xml(new DiscoverNearbyParser(),
                "<jimi type=\"ok\"><Result>0</Result><ItemList>"
                + "<Item jid=\"bob\" name=\"Bob\" sex=\"male\" portrait=\"1\" signature=\"s\" lat=\"39.9\" lng=\"116.4\" distance=\"12.5\" time=\"1300000000000\"/>"
                + "<Item jid=\"ann\" name=\"Ann\" sex=\"female\" portrait=\"2\" signature=\"\" lat=\"39.8\" lng=\"116.3\" distance=\"800\" time=\"1300000001000\"/>"
                + "</ItemList></jimi>");

        assertEquals(0, r.getType());
        assertEquals(2, r.getContacts().size());
        Contact bob = (Contact) r.getContacts().get(0);
        // The jid attribute is a bare node, "bob", and the parser is expected to append the
        // messaging domain to it.
        assertEquals("bob@xmpp.messenger.example", bob.getJId());
        assertEquals("Bob", bob.getNickName());
        // A delta of 0 asks for an exact match, which holds because 12.5 is exactly representable
        // as a float.
        assertEquals(12.5f, bob.getDistance(), 0f);
        // The time attribute is already in milliseconds and is kept unchanged, unlike the topic
        // creationDate below.
        assertEquals(1300000000000L, bob.getJoinTime());
        assertEquals("Ann", ((Contact) r.getContacts().get(1)).getNickName());
    }

    @Test
    public void topicList() throws Exception {
        // Each item's resourcePath is joined to both base URLs, so "1.jpg" becomes ".../s/1.jpg"
        // and ".../l/1.jpg". creationDate 1300000000 is taken as seconds and stored as
        // 1300000000000 ms. The second item has no "count" key.
        TopicList list = (TopicList) json(new TopicListParser(),
                "{\"success\":true,\"result\":{\"small_image_url\":\"http://api.example/s/\","
                + "\"large_image_url\":\"http://api.example/l/\",\"has_more\":true,\"item_count\":2,\"items\":["
                + "{\"id\":\"t1@rooms.xmpp.chat.example\",\"founder\":\"bob\",\"resourcePath\":\"1.jpg\",\"lat\":\"39.9\","
                + "\"lng\":\"116.4\",\"textContent\":\"first\",\"creationDate\":1300000000,\"recentUserCount\":4,\"count\":2},"
                + "{\"id\":\"t2@rooms.xmpp.chat.example\",\"founder\":\"ann\",\"resourcePath\":\"2.jpg\",\"lat\":\"39.8\","
                + "\"lng\":\"116.3\",\"textContent\":\"second\",\"creationDate\":1300000100}]}}");

        assertTrue(list.hasMore());
        assertEquals(2, list.getCount());
        Topic first = (Topic) list.getTopicList().get(0);
        assertEquals("t1@rooms.xmpp.chat.example", first.getRoomId());
        assertEquals("bob@xmpp.messenger.example", first.getCreatorJid());
        assertEquals("http://api.example/s/1.jpg", first.getSmallImage());
        assertEquals("http://api.example/l/1.jpg", first.getLargeImage());
        assertEquals(1300000000000L, first.getCreateTime());
        assertEquals(4, first.getRecentUserCount());
        assertEquals(2, first.getUnread());
        Topic second = (Topic) list.getTopicList().get(1);
        assertEquals("second", second.getIntro());
        // A missing "count" gives -1, not 0, so "no count sent" stays distinct from "zero unread".
        assertEquals(-1, second.getUnread());
    }

    @Test
    public void emptyTopicListReadsNoItems() throws Exception {
        // With no "items" key the list must come back empty rather than null; otherwise the size()
        // call below would throw.
        TopicList list = (TopicList) json(new TopicListParser(),
                "{\"success\":true,\"result\":{\"small_image_url\":\"\",\"large_image_url\":\"\","
                + "\"has_more\":false,\"item_count\":0}}");

        assertFalse(list.hasMore());
        assertEquals(0, list.getTopicList().size());
    }

    @Test
    public void jsonErrorReplyGivesItsCode() throws Exception {
        // fail() throws AssertionError, which the JimiaException catch does not take, so the test
        // fails if parse returns normally.
        try {
            json(new TopicListParser(), "{\"success\":false,\"error\":311}");
            fail();
        } catch (JimiaException e) {
            assertEquals(311, e.getErrorCode());
        }
    }
}
