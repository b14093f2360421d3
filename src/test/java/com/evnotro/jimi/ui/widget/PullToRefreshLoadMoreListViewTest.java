package com.evnotro.jimi.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A topic list as TopicSegmentActivity uses it: the topic_listview layout, refreshed by a pull and
 * paged by its footer.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLoadMoreListViewTest {

    public static class ListActivity extends Activity {
        PullToRefreshLoadMoreListView list;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            list = (PullToRefreshLoadMoreListView) getLayoutInflater().inflate(R.layout.topic_listview, null);
            setContentView(list);
        }
    }

    private ListActivity activity;
    private PullToRefreshLoadMoreListView list;
    private ArrayAdapter<String> adapter;
    private int refreshes;
    private final List<Integer> pagesAsked = new ArrayList<Integer>();

    @Before
    public void showList() {
        activity = Robolectric.buildActivity(ListActivity.class).setup().visible().get();
        list = activity.list;
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(List.of("a", "b", "c")));
        list.setAdapter(adapter);
        list.setOnRefreshListener(() -> refreshes++);
        list.setOnLoadMoreListener(() -> pagesAsked.add(list.getLastPage() + 1));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingCallsTheRefreshListenerAndCompletingHidesTheHeader() {
        View progress = list.findViewById(R.id.pull_to_refresh_progress);
        touch(MotionEvent.ACTION_DOWN, 20);
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Screens.waitUntil("the header to show", () -> list.getScrollY() < 0);

        list.onRefreshComplete();
        Screens.waitUntil("the header to hide", () -> list.getScrollY() == 0);
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(list.getLastUpdateTime() > 0);
        assertEquals(1, refreshes);
    }

    @Test
    public void loadMoreAsksForTheNextPageAndStopsAtTheLastOne() {
        // the first page came with the refresh; more are to come
        list.onLoadMoreComplete(0, true);
        idle();
        assertEquals(List.of(1), pagesAsked);

        adapter.addAll("d", "e", "f");
        list.onLoadMoreComplete(1, false);
        idle();
        TextView footer = (TextView) list.findViewById(R.id.tvListItemLoadContent);
        assertEquals(activity.getString(R.string.list_item_load_more_no_more), footer.getText().toString());

        ListView listView = (ListView) list.getAdapterView();
        listView.setSelection(adapter.getCount());
        idle();
        ((View) footer.getParent()).performClick();
        assertEquals(List.of(1), pagesAsked);
    }
}
