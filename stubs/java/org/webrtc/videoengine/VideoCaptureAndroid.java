// Stand-in for the video engine's VideoCaptureAndroid (a device: the camera): it keeps the
// surface holder that the local preview would be shown on.
package org.webrtc.videoengine;

import android.view.SurfaceHolder;

public class VideoCaptureAndroid {

	static SurfaceHolder localPreview;

	public static void setLocalPreview(SurfaceHolder holder) {
		localPreview = holder;
	}
}
