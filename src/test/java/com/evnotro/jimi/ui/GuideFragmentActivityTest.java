/*
 * Starts the guide screen through its intent and checks that its pager and its circle indicator
 * agree: three pages, three dots, the first dot active at start, and the active dot following each
 * page change, whether forward over a page or back by one.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guide, started by its intent: its pages, with a dot per page and the dot of the page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideFragmentActivityTest {

    @Test
    public void thePagesOfTheGuideFollowTheDots() {
        // Screens.start hands back the running activity; the cast to the guide type holds because
        // the intent names that class.
        GuideFragmentActivity guide = (GuideFragmentActivity) Screens.start(new Intent(
                RuntimeEnvironment.getApplication(), GuideFragmentActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        CirclePageIndicator dots = (CirclePageIndicator) guide.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getDotCount());
        assertEquals(0, dots.getActiveDot());

        pager.setCurrentItem(2);
        // Idling lets the pager's page change reach the indicator before the active dot is read;
        // going from 0 to 2 and then back to 1 checks a skipped page and a step backwards.
        Screens.idle();
        assertEquals(2, dots.getActiveDot());
        pager.setCurrentItem(1);
        Screens.idle();
        assertEquals(1, dots.getActiveDot());
    }
}
