package com.evnotro.jimi;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() from a field of its own that only its
 * setParent() fills, so an activity that an ActivityGroup runs (LocalActivityManager) sees no
 * parent. This shadow answers with the parent that Activity.attach was given, as Android does.
 *
 * <pre>@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })</pre>
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
    }

    /**
     * The same for an ActivityGroup run by an ActivityGroup (in place of ShadowActivityGroup, whose
     * getCurrentActivity() answers null too).
     */
    @Implements(ActivityGroup.class)
    public static class Group extends ShadowEmbeddedActivity {
    }
}
