/*
 * Drives the private chat room widget through its input bar, smiley panel, message list and
 * long-press popup. It uses a cursor of generated messages and a sending listener that only
 * records the text it receives. Before each test, openRoom inflates the layout in a bare activity,
 * wires a ChatMsgAdapter over thirty rows and a contact named Bob, and runs the main looper. The
 * helpers send, longPress and action act as a user would and return the views to assert on. The
 * field rows is shared state that messages updates, so a later cursor can be made exactly one row
 * longer.
 */
package com.evnotro.jimi.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.ChatMsgAdapter;
import com.evnotro.jimia.models.Contact;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A private chat room as PrivateChatActivity shows it: the chat_private layout with a ChatMsgAdapter
 * over the stored messages (columns m_action 10 mine / 11 the peer's, m_jid, m_body, m_time).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * A minimal activity that only sets the chat_private layout, so each test supplies the
     * adapter, the contact and the sending listener itself.
     */
    public static class ChatActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.chat_private);
        }
    }

    private static final String BOB = "bob@xmpp.chat.example";

    private Activity activity;
    private PrivateChatRoom room;
    private ChatMsgAdapter adapter;
    private EditText input;
    private ListView list;
    private final List<String> sent = new ArrayList<String>();
    /**
     * Row count of the cursor last built by messages; tests pass rows + 1 to stand for a newly
     * stored message.
     */
    private int rows;

    @Before
    public void openRoom() {
        activity = Robolectric.buildActivity(ChatActivity.class).setup().visible().get();
        room = (PrivateChatRoom) activity.findViewById(R.id.contents);
        adapter = new ChatMsgAdapter(activity, messages(30), false);
        Contact bob = new Contact();
        bob.setJId(BOB);
        bob.setNickName("Bob");
        adapter.setCurrentContact(bob);
        room.setMessageAdapter(adapter);
        // The callback is ignored and only the content is recorded, so sent holds exactly what the
        // room passed on, in order.
        room.setOnMessageSendingListener((content, callBack) -> sent.add(content));
        input = (EditText) activity.findViewById(R.id.jm_inputbar_msgEt);
        list = (ListView) activity.findViewById(R.id.jm_pulltorefresh_listview)
                .findViewById(android.R.id.list);
        // Runs the work posted while the adapter and listener were set, so every test starts from
        // a settled list.
        idle();
    }

    /** Stored messages: even rows from Bob, odd rows mine. */
    private MatrixCursor messages(int count) {
        rows = count;
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "m_action", "m_jid", "m_body", "m_time"});
        for (int i = 0; i < count; i++) {
            // Index 0 is even, so the first row is Bob's (action 11); for example, row 4 is Bob's
            // and row 5 is mine, which the long-press test relies on.
            boolean mine = i % 2 == 1;
            cursor.addRow(new Object[] {i + 1, mine ? 10 : 11, mine ? "me" : BOB, "message " + i,
                    1000L * i});
        }
        return cursor;
    }

    private static void idle() {
        // Advances the main looper's clock by 300 ms and runs every task due by then, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void send(String text) {
        input.setText(text);
        // Clicks the real send button, so the room's own checks decide whether the listener is
        // called and whether the input is cleared.
        activity.findViewById(R.id.jm_inputbar_sendBtn).performClick();
        idle();
    }

    @Test
    public void anEmptyMessageIsRefusedWithItsMessage() {
        send("   ");
        assertTrue(sent.isEmpty());
        assertEquals(activity.getString(R.string.jm_error_input_empty), ShadowToast.getTextOfLatestToast());
        // The whitespace text stays in the box, whereas a successful send empties it.
        assertEquals("   ", input.getText().toString());
    }

    @Test
    public void aSentMessageClearsTheInputAndAMessageArrivingWhileScrolledUpIsPrompted() {
        send("hello");
        assertEquals(List.of("hello"), sent);
        assertEquals("", input.getText().toString());

        // the sent message is stored and shows at the bottom
        adapter.changeCursor(messages(rows + 1));
        idle();
        // messages set rows to 31, so rows - 1 = 30 is the newest row's index, and it must be the
        // last visible one.
        assertEquals(rows - 1, list.getLastVisiblePosition());

        // scrolled up, a message from Bob arrives: the room tells of it instead of jumping down
        list.setSelection(0);
        idle();
        // rows is now 31, so this cursor has 32 rows; the extra row at index 31 is Bob's, since 31
        // is odd only for mine and the check is on the toast, not on who sent it.
        adapter.changeCursor(messages(rows + 1));
        idle();
        assertEquals(activity.getString(R.string.toast_private_new_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void aSmileyPickedInThePanelGoesIntoTheInputAsItsKeyAndShowsAsItsImage() {
        input.setText("hi ");
        input.setSelection(3);
        activity.findViewById(R.id.jm_inputbar_SmileyBtn).performClick();
        SmilesView panel = (SmilesView) activity.findViewById(R.id.jm_smiley_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // the fourth smiley of the first page
        GridView page = (GridView) ((ViewGroup) activity.findViewById(R.id.jm_smileys_pagedview)).getChildAt(0);
        // Position 3 and id 3 pick the fourth smiley, whose key is then read from the smiley_name
        // array at the same index.
        page.performItemClick(null, 3, 3);

        String key = activity.getResources().getStringArray(R.array.smiley_name)[3];
        Editable text = input.getText();
        assertEquals("hi " + key, text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The span covers exactly the inserted key: it starts at the caret position 3, after "hi
        // ", and ends key.length() characters later.
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(3 + key.length(), text.getSpanEnd(spans[0]));
        assertNotNull(spans[0].getDrawable());
    }

    /** Long-presses a row and returns the actions the popup offers. */
    private ViewGroup longPress(int position) {
        // Selecting the row first gives it a child view; getChildAt counts from the first visible
        // position, so that position is subtracted.
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The listener is called directly with id position + 1, matching the _id column, which
        // messages sets to the row index plus one.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position + 1);
        // The popup is read from the application's shadow as the latest PopupWindow shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
    }

    private static View action(ViewGroup tracks, String title) {
        for (int i = 0; i < tracks.getChildCount(); i++) {
            TextView text = (TextView) tracks.getChildAt(i).findViewById(R.id.title);
            if (title.equals(text.getText().toString())) {
                return tracks.getChildAt(i);
            }
        }
        // Null when no entry carries that title; the last test uses this to show that an action is
        // absent.
        return null;
    }

    @Test
    public void replyToAnothersMessageMentionsItsSenderAndCopyPutsItsTextOnTheClipboard() {
        // Row 4 is even, so it is Bob's message, and reply puts his nickname after the @.
        ViewGroup tracks = longPress(4);
        action(tracks, activity.getString(R.string.reply)).performClick();
        assertEquals("@Bob ", input.getText().toString());

        tracks = longPress(4);
        action(tracks, activity.getString(R.string.copy)).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("message 4", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.tip_chat_copy_success), ShadowToast.getTextOfLatestToast());

        // one's own message can only be copied
        tracks = longPress(5);
        assertNull(action(tracks, activity.getString(R.string.reply)));
        assertNotNull(action(tracks, activity.getString(R.string.copy)));
    }
}
