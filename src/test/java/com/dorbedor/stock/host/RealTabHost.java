package com.dorbedor.stock.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Puts Robolectric's own TabHost stand-in aside, so that Android's TabHost starts the tabs' activities. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
