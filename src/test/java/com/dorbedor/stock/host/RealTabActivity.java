package com.dorbedor.stock.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Puts Robolectric's own TabActivity stand-in aside (see RealTabHost). */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
