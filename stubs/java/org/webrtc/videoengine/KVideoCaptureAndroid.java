// Stand-in for the video engine's camera capture (a device): it only records whether capture is
// running and at what size and rate; no frames are made.
package org.webrtc.videoengine;

public class KVideoCaptureAndroid {

	final String deviceUniqueId;
	boolean capturing;
	int width, height, frameRate;

	KVideoCaptureAndroid(String deviceUniqueId) {
		this.deviceUniqueId = deviceUniqueId;
	}

	public int StartCapture(int width, int height, int frameRate) {
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
		capturing = true;
		return 0;
	}

	public int StopCapture() {
		capturing = false;
		return 0;
	}

	public static void DeleteVideoCaptureAndroid(KVideoCaptureAndroid capture) {
		capture.StopCapture();
	}
}
