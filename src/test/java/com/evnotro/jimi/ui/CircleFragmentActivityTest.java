package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.stubs.Topics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A circle's photos, started by its intent after sign-in: one page per topic picture from the
 * server, the title indicator naming the page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleFragmentActivityTest {

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    @Test
    public void pagesTheCirclesPhotosUnderTheirTitles() throws Exception {
        Topics.Circle circle = CircleInfoActivityTest.circle("Painters", 3);
        HomeScreens.signIn("Viewer", CircleInfoActivityTest.LAT, CircleInfoActivityTest.LNG);
        CircleFragmentActivity screen = (CircleFragmentActivity) Screens.start(
                CircleInfoActivityTest.intent(CircleFragmentActivity.class, circle));
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        final TextView title = (TextView) screen.findViewById(R.id.indicator);

        Screens.waitUntil("the photos", () -> pager.getAdapter().getCount() == 3);
        Screens.waitUntil("the first title", () -> "Painters topic 2  1/3".equals(
                title.getText().toString()));
        // the first page's view, in the frame the fragment manager puts around it
        final AsyncImageView photo = (AsyncImageView) ((ViewGroup) pager.getChildAt(0))
                .getChildAt(0);
        Screens.waitUntil("the first photo", photo::isLoaded);

        pager.setCurrentItem(2);
        Screens.idle();
        assertEquals("Painters topic 0  3/3", title.getText().toString());
    }
}
