package net.branolin.mutawa.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host configuration: the real TabSpec keeps its indicator and content. */
@Implements(TabHost.TabSpec.class)
public class ShadowHostTabSpec {
}
