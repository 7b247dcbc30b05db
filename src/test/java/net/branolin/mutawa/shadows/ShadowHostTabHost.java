package net.branolin.mutawa.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host configuration: the real TabHost starts each tab's intent. */
@Implements(TabHost.class)
public class ShadowHostTabHost extends ShadowViewGroup {
}
