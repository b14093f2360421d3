package com.evnotro.jimia.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.AllInOneResult;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.DiscoverNearbyResult;
import com.evnotro.jimia.models.JimiType;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.TopicList;
import com.evnotro.jimia.models.WeiboLocalUser;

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

    private static JimiType xml(Parser parser, String body) throws Exception {
        return parser.parse(AbstractParser.createXmlPullParser(
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
    }

    private static JimiType json(JsonParser parser, String body) throws Exception {
        return parser.parse(JsonAbstractParser.createJSONObject(
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void allInOne() throws Exception {
        AllInOneResult r = (AllInOneResult) xml(new AllInOneParser(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><jimi type=\"ok\"><Result>0</Result>"
                + "<Version><Update>1</Update><DownloadBase>http://api.example/jimi.apk</DownloadBase>"
                + "<Message>new</Message><Extra><A/></Extra></Version>"
                + "<Cities type=\"closed\" name=\"Lhasa\"><City>Beijing</City><City>Shanghai</City></Cities>"
                + "<User><Blocked>1</Blocked><JID>bob</JID><PortraitID>42</PortraitID><Signature>hi</Signature>"
                + "<Sex>male</Sex><PortraitBaseUrl>http://api.example/p/</PortraitBaseUrl><Nickname>Bob</Nickname></User></jimi>");

        assertEquals(0, r.getType());
        assertTrue(r.isUpdateNeeded());
        assertFalse(r.getVersionUpdate().isUpdateForce());
        assertEquals("http://api.example/jimi.apk", r.getVersionUpdate().getDownloadUrl());
        assertFalse(r.isCityOpened());
        assertEquals("Lhasa", r.getCurrentCity());
        assertEquals(2, r.getCityList().size());
        assertTrue(r.isBlocked());
        LocalUser user = r.getLocalUser();
        assertEquals("bob@xmpp.messenger.example", user.getJId());
        assertEquals("Lhasa", user.getCity());
        assertEquals("http://api.example/p/42.jpg", user.getPortraitUrl());
    }

    @Test
    public void allInOneErrorGivesItsCode() throws Exception {
        AllInOneResult r = (AllInOneResult) xml(new AllInOneParser(),
                "<jimi type=\"error\"><Result>304</Result><Cities type=\"open\" name=\"Beijing\"/></jimi>");

        assertEquals(-1, r.getType());
        assertEquals(304, r.getResult());
        assertTrue(r.isCityOpened());
        assertNull(r.getLocalUser());
    }

    @Test
    public void localUserDecodesNickAndSignature() throws Exception {
        LocalUser u = (LocalUser) xml(new LocalUserParser(),
                "<jimi type=\"ok\"><Result>0</Result><Blocked>0</Blocked><JID>ann</JID><PortraitID>7</PortraitID>"
                + "<Signature>good+day%21</Signature><Sex>female</Sex><PortraitBaseUrl>http://api.example/p/</PortraitBaseUrl>"
                + "<Nickname>%E5%AE%89</Nickname></jimi>");

        assertEquals(0, u.getType());
        assertEquals("ann", u.getNode());
        assertEquals("good day!", u.getSignature());
        assertEquals("\u5b89", u.getNickName());
        assertFalse(u.isBlocked());
    }

    @Test
    public void responseReadsResultOnlyOnError() throws Exception {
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
        DiscoverNearbyResult r = (DiscoverNearbyResult) xml(new DiscoverNearbyParser(),
                "<jimi type=\"ok\"><Result>0</Result><ItemList>"
                + "<Item jid=\"bob\" name=\"Bob\" sex=\"male\" portrait=\"1\" signature=\"s\" lat=\"39.9\" lng=\"116.4\" distance=\"12.5\" time=\"1300000000000\"/>"
                + "<Item jid=\"ann\" name=\"Ann\" sex=\"female\" portrait=\"2\" signature=\"\" lat=\"39.8\" lng=\"116.3\" distance=\"800\" time=\"1300000001000\"/>"
                + "</ItemList></jimi>");

        assertEquals(0, r.getType());
        assertEquals(2, r.getContacts().size());
        Contact bob = (Contact) r.getContacts().get(0);
        assertEquals("bob@xmpp.messenger.example", bob.getJId());
        assertEquals("Bob", bob.getNickName());
        assertEquals(12.5f, bob.getDistance(), 0f);
        assertEquals(1300000000000L, bob.getJoinTime());
        assertEquals("Ann", ((Contact) r.getContacts().get(1)).getNickName());
    }

    @Test
    public void topicList() throws Exception {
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
        assertEquals(-1, second.getUnread());
    }

    @Test
    public void emptyTopicListReadsNoItems() throws Exception {
        TopicList list = (TopicList) json(new TopicListParser(),
                "{\"success\":true,\"result\":{\"small_image_url\":\"\",\"large_image_url\":\"\","
                + "\"has_more\":false,\"item_count\":0}}");

        assertFalse(list.hasMore());
        assertEquals(0, list.getTopicList().size());
    }

    @Test
    public void jsonErrorReplyGivesItsCode() throws Exception {
        try {
            json(new TopicListParser(), "{\"success\":false,\"error\":311}");
            fail();
        } catch (JimiaException e) {
            assertEquals(311, e.getErrorCode());
        }
    }

    @Test
    public void weiboAuthoriseForNewAndLinkedUser() throws Exception {
        SinaWeiboAuthoriseInfo fresh = (SinaWeiboAuthoriseInfo) json(new WeiboAuthoriseInfoParser(),
                "{\"success\":true,\"result\":{\"access_token\":\"tok1\",\"need_email\":true,\"need_photo\":false}}");
        SinaWeiboAuthoriseInfo linked = (SinaWeiboAuthoriseInfo) json(new WeiboAuthoriseInfoParser(),
                "{\"success\":true,\"result\":{\"access_token\":\"tok2\",\"JID\":\"wb1\",\"Email\":\"w@example.org\","
                + "\"Nickname\":\"Wei\",\"PortraitBaseUrl\":\"http://api.example/p/\",\"PortraitID\":\"5\","
                + "\"Sex\":\"male\",\"Signature\":\"s\"}}");

        assertEquals("tok1", fresh.getAccess_token());
        assertTrue(fresh.getNeed_email());
        assertFalse(fresh.getNeed_photo());
        assertNull(fresh.getJID());
        assertEquals("tok2", linked.getAccess_token());
        assertEquals("wb1", linked.getJID());
        assertEquals("Wei", linked.getNickname());
        assertNull(linked.getNeed_photo());
    }

    @Test
    public void weiboLocalUser() throws Exception {
        WeiboLocalUser u = (WeiboLocalUser) json(new WeiboLocalUserParse(),
                "{\"success\":true,\"result\":{\"access_token\":\"tok\",\"JID\":\"wb1\",\"Email\":\"w@example.org\","
                + "\"PortraitID\":\"5\",\"Sex\":\"male\",\"Nickname\":\"Wei\",\"PortraitBaseUrl\":\"http://api.example/p/\","
                + "\"Signature\":\"s\"}}");

        assertEquals("tok", u.getToken());
        assertEquals("wb1", u.getLocalUser().getJId());
        assertEquals("Wei", u.getLocalUser().getNickName());
        assertEquals("http://api.example/p/5.jpg", u.getLocalUser().getPortraitUrl());
    }
}
