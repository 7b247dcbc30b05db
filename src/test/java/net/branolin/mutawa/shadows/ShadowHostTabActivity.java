package net.branolin.mutawa.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host configuration: the real TabActivity builds its TabHost. */
@Implements(TabActivity.class)
public class ShadowHostTabActivity extends ShadowHostActivity {
}
