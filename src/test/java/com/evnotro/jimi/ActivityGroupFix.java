package com.evnotro.jimi;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * JUnit rule for tests that reach LocalActivityManager.startActivity (the ActivityGroups built on
 * BaseSegmentActivity).
 *
 * <p>On SDK 35, ActivityThread.performLaunchActivity first asks SdkSandboxActivityAuthority about
 * the intent when the aconfig flag sandbox_activity_sdk_based_context is on (it is, in android-all
 * 15). Under Robolectric 4.18.1 that throws (ActivityThread.mSystemContext is null). Turning that
 * one flag off skips the check.
 *
 * <pre>@Rule public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();</pre>
 */
public class ActivityGroupFix extends ExternalResource {
    private FeatureFlags saved;

    @Override
    protected void before() {
        saved = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @Override
    protected void after() {
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", saved);
    }
}
