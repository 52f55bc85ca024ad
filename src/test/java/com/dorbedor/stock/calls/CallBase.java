package com.dorbedor.stock.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.dorbedor.stock.AppTest;
import com.dorbedor.stock.BaseApplication;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.entity.FriendInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.view.ChatPlusInputView;
import com.dorbedor.stock.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.AccountRoutes;
import backend.Backend;
import backend.Store;
import engine.MessageSwitch;

/** Base of the call and room tests: DorbedorService runs with the engine's stand-in, the device has a network. */
abstract class CallBase extends AppTest {

	@Before
	public void startService() {
		CommonValue.LOGIN_STATUS = false;
		CommonValue.IS_HAVE_NETWORK = 0;
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		later(600);
		waitFor(() -> app().getKanBinder() != null && CommonValue.IS_HAVE_NETWORK == 1);
		shadowOf(app()).clearNextStartedActivities();
		// the phone's two cameras, the front one second
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
	}

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Lets ms of the device's time pass. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A logged-in user whose engine session is up. */
	static UserInfo online() {
		UserInfo me = logIn("0");
		waitFor(() -> CommonValue.LOGIN_STATUS);
		return me;
	}

	/** Another user in the backend's users, with a name. */
	static Store.Row user(String realname) {
		Store.Row row = AccountRoutes.newUser(String.format("137%08d", Backend.store.table("users").size() + 1),
				"654321", "0");
		row.put("realname", realname);
		return row;
	}

	static int id(Store.Row row) {
		return Integer.parseInt(row.str("user_id"));
	}

	static boolean sent(String line) {
		return MessageSwitch.log.contains(line);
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
