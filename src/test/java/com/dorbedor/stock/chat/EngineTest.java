/*
 * Checks the app's side of the chat engine session, as MessageSwitch records it: login connecting
 * and logging in, refusals while the session is out, logout followed by a new member's login,
 * heartbeats across a network loss, and the keep-alive alarm restarting the service. Network
 * changes are made by setting the shadow ConnectivityManager's state and resending the
 * connectivity broadcast. later moves the device clock so the service's delayed work runs.
 * CommonValue's static flags are read as the app's view of the session.
 */
package com.dorbedor.stock.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.dorbedor.stock.BootCompletedReceiver;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.activity.LoginActivity;
import com.dorbedor.stock.activity.UserSettingActivity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.message.ChatActivity;
import com.dorbedor.stock.service.DorbedorService;
import com.dorbedor.stock.view.ChatPlusInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.AccountRoutes;
import backend.Store;
import engine.MessageSwitch;

public class EngineTest extends ChatBase {

	static LoginActivity logInAs(String name, String password) {
		// The click only starts the login. Callers wait on CommonValue.LOGIN_STATUS themselves.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_account)).setText(name);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	/**
	 * The connect call must go to CommonValue.LOGIN_IP on port 1112. The login call must carry the
	 * backend's user_id, and the engine must then report that id as its member.
	 */
	@Test
	public void afterLoginTheServiceConnectsAndLogsTheMemberIn() {
		Store.Row me = AccountRoutes.newUser("13900000001", "secret1", "0");
		logInAs("13900000001", "secret1");
		waitFor(() -> CommonValue.LOGIN_STATUS);

		assertTrue(MessageSwitch.log.toString(), sent("nativeConnect " + CommonValue.LOGIN_IP + " 1112"));
		assertTrue(sent("nativeLogin " + me.str("user_id")));
		assertEquals(id(me), MessageSwitch.member());
	}

	@Test
	public void chatAndCallsAreRefusedWhileTheEngineIsOut() {
		online();
		Store.Row li = user("李四");
		ChatActivity chat = ChatTest.chatWith(li).get();
		// The kick ends the session from the engine's side. The app must then drop LOGIN_STATUS
		// and set LOGIN_ANOTHER.
		MessageSwitch.kick();
		waitFor(() -> !CommonValue.LOGIN_STATUS);
		assertTrue(CommonValue.LOGIN_ANOTHER);

		ChatTest.type(chat, "你好");
		ChatTest.send(chat);
		assertEquals("网络断线或者不畅，请检查后重试", ShadowToast.getTextOfLatestToast());
		GridView plus = ((ChatPlusInputView) chat.findViewById(R.id.chat_plus_inputview)).mPlusGridView;
		// Plus-panel item 2 is the call entry: the test expects no nativeSendAVCall after tapping
		// it. Like the text send, it must only show the network toast.
		plus.performItemClick(plus.getAdapter().getView(2, null, plus), 2, 2);
		assertEquals("网络断线或者不畅，请检查后重试", ShadowToast.getTextOfLatestToast());
		// A second of device time lets any delayed work run, so a missing call means it was
		// refused, not merely late.
		later(1000);
		assertFalse(MessageSwitch.log.toString(), MessageSwitch.log.toString().contains("nativeSendMessage"));
		assertFalse(MessageSwitch.log.toString().contains("nativeSendAVCall"));
	}

	@Test
	public void loggingOutReleasesTheEngineAndTheNextLoginLogsTheNewMemberIn() {
		online();
		// The exit item of the settings screen logs out. After it the engine reports member 0.
		Robolectric.buildActivity(UserSettingActivity.class).setup().get().findViewById(R.id.space_exit).performClick();
		waitFor(() -> !CommonValue.LOGIN_STATUS);
		assertEquals(0, MessageSwitch.member());

		Store.Row other = AccountRoutes.newUser("13900000002", "secret2", "0");
		logInAs("13900000002", "secret2");
		waitFor(() -> CommonValue.LOGIN_STATUS);
		assertEquals(id(other), MessageSwitch.member());
	}

	/**
	 * When the network drops, IS_HAVE_NETWORK goes to 0 and the test expects CommonValue.network
	 * to be 3. A heartbeat "0 <user_name>_device" is sent. STEP_HEART_BEAT is set to 2 before the
	 * network returns. The return must bring it back to 0 and send heartbeat "1". Exactly one
	 * nativeLogin in the whole log shows the session was kept rather than redone, and a final
	 * message is still delivered.
	 */
	@Test
	public void whenTheNetworkComesBackTheHeartbeatKeepsTheSession() {
		UserInfo me = online();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		network(cm, NetworkInfo.State.DISCONNECTED);
		later(500);
		waitFor(() -> CommonValue.IS_HAVE_NETWORK == 0);
		assertEquals(3, CommonValue.network);
		assertTrue(MessageSwitch.log.toString(), sent("nativeSendAppHeartBeat 0 " + me.user_name + "_device"));
		CommonValue.STEP_HEART_BEAT = 2;

		network(cm, NetworkInfo.State.CONNECTED);
		later(600);
		waitFor(() -> CommonValue.STEP_HEART_BEAT == 0);
		assertTrue(sent("nativeSendAppHeartBeat 1 " + me.user_name + "_device"));
		assertTrue(CommonValue.LOGIN_STATUS);
		assertEquals(1, MessageSwitch.log.stream().filter(call -> call.startsWith("nativeLogin")).count());
		assertTrue(MessageSwitch.send(id(user("李四")), 0, "还在吗"));
	}

	/** The phone's mobile network goes to state, as Android reports it. */
	private static void network(ConnectivityManager cm, NetworkInfo.State state) {
		// The mobile NetworkInfo is marked connected or disconnected to match the state. When
		// disconnected there is no active network at all, which is how Android reports no
		// connection.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, state);
		shadowOf(cm).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? mobile : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// The sticky broadcast is resent after the state changes, so the app's receiver reads the
		// new state when the broadcast fires.
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> true);
	}

	/**
	 * The service scheduled a repeating alarm every 30 * 1000 ms. Its PendingIntent carries the
	 * action KEEP_ALIVE_TIMER for BootCompletedReceiver.
	 */
	@Test
	public void theKeepAliveAlarmReachesBootCompletedReceiverWhichStartsTheService() throws Exception {
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(30 * 1000, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("KEEP_ALIVE_TIMER", fired.getAction());
		assertEquals(BootCompletedReceiver.class.getName(), fired.getComponent().getClassName());

		// Started services are cleared first, so the one seen after firing comes from the alarm
		// and not from the app's own start.
		shadowOf(app()).clearStartedServices();
		alarm.operation.send();
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		assertEquals(DorbedorService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
