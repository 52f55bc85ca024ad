// Stand-in for the video engine's capture device list (a device: the cameras). It names the
// cameras Android reports and hands out a KVideoCaptureAndroid for one of them.
package org.webrtc.videoengine;

import android.content.Context;
import android.hardware.Camera;

public class KVideoCaptureDeviceInfoAndroid {

	public static KVideoCaptureDeviceInfoAndroid CreateVideoCaptureDeviceInfoAndroid(int id, Context context) {
		return new KVideoCaptureDeviceInfoAndroid();
	}

	/** "Camera N", or null when there is no camera at that index */
	public String GetDeviceUniqueName(int deviceNumber) {
		return deviceNumber >= 0 && deviceNumber < Camera.getNumberOfCameras()
				? "Camera " + deviceNumber : null;
	}

	public KVideoCaptureAndroid AllocateCamera(int id, long context, String deviceUniqueId) {
		if (deviceUniqueId == null) {
			return null;
		}
		return new KVideoCaptureAndroid(deviceUniqueId);
	}
}
