package com.dorbedor.stock.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Puts Robolectric's own TabSpec stand-in aside (see RealTabHost). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
