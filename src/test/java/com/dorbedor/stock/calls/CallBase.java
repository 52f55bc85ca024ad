package com.dorbedor.stock.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.GridView;

import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.view.ChatPlusInputView;
import com.dorbedor.stock.R;
import com.dorbedor.stock.chat.ChatBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Base of the call and room tests: as the chat tests' (ChatBase), and the phone has its cameras. */
abstract class CallBase extends ChatBase {

	@Before
	public void startCameras() {
		shadowOf(app()).clearNextStartedActivities();
		// the phone's two cameras, the front one second
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
	}

	/** The chat with a friend, opened as a friend's "send a message" opens it. */
	static ChatActivity chatWith(Store.Row peer) {
		FriendInfo d = new FriendInfo();
		d.friendid = peer.str("user_id");
		d.user_head = peer.str("user_head");
		d.user_id = app().getLoginUid();
		d.user_name = peer.str("user_name");
		d.realname = peer.str("realname");
		d.guid = peer.str("guid");
		Bundle bundle = new Bundle();
		bundle.putSerializable("UserInfo", d);
		return Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtras(bundle))
				.setup().get();
	}

	/** Taps an item ("视频", "语音") of the chat's plus panel. */
	static void tap(ChatActivity chat, String item) {
		GridView plus = ((ChatPlusInputView) chat.findViewById(R.id.chat_plus_inputview)).mPlusGridView;
		int i = item.equals("视频") ? 2 : 3;
		plus.performItemClick(plus.getAdapter().getView(i, null, plus), i, i);
	}

	/** Opens the screen that the service's last Intent (an action of the manifest) names, as Android would. */
	static <T extends Activity> T screen(Class<T> expected) {
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("nothing answers " + intent.getAction(), info);
		assertEquals(expected.getName(), info.activityInfo.name);
		ActivityController<T> screen = Robolectric.buildActivity(expected, intent.setClassName(app(), expected.getName()));
		screens.add(screen);
		return screen.setup().get();
	}

	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** The call screens end as Android ends them (their timers go with them). */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
	}
}
