package net.branolin.mutawa.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host configuration: the real ActivityGroup runs its LocalActivityManager. */
@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowHostActivity {
}
