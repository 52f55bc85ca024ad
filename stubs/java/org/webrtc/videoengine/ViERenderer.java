// Stand-in for the video engine's ViERenderer (the native renderer is not here): it makes the
// surface the engine would draw a remote video on.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

	public static SurfaceView CreateRenderer(Context context) {
		return CreateRenderer(context, false);
	}

	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
		return new SurfaceView(context);
	}
}
