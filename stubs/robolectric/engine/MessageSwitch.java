// Stand-in for the message server of the chat, call and meeting engine, which can't be had: an in-process
// switch for this device (the app under Robolectric). ShadowDorbedorJni hands each native call on to it; it
// answers through the app's Cmdc2sInvoker as the engine would, on the main thread (the engine's own threads
// here): connect -> OnConnected; login -> OnGetNameCard and OnMemberLogin(0, member); a heartbeat while logged
// in -> OnAppHeartBeat; entering a meeting room -> OnJoinMeetingRoom(true); a release -> OnDisConnected(0).
// The other users are not on this machine: a test or a try plays them through the static methods below
// (send, ring, accept, reject, hangUp, broadcast, kick), and reads what this device sent in log.
package engine;

import android.os.Handler;
import android.os.Looper;

import com.dorbedor.trans.cmdc2s.Cmdc2sInvoker;
import com.dorbedor.trans.cmdc2s.UserInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public final class MessageSwitch {

	/** Each native call this device made, oldest first, as "name arg arg ...". */
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private static Cmdc2sInvoker device;
	private static boolean connected;
	/** The member (the backend's user_id) logged in on this device; 0 when none. */
	private static int member;

	private MessageSwitch() {
	}

	/** nativeInit: the engine of this device starts afresh with the app's invoker. */
	static synchronized void start(Cmdc2sInvoker invoker) {
		device = invoker;
		connected = false;
		member = 0;
		log.clear();
	}

	static void record(String call, Object... args) {
		StringBuilder line = new StringBuilder(call);
		for (Object arg : args) {
			line.append(' ').append(arg);
		}
		log.add(line.toString());
	}

	/** Runs a callback on the device as the engine's thread would, after the current call returns. */
	private static void answer(Consumer<Cmdc2sInvoker> callback) {
		final Cmdc2sInvoker to = device;
		if (to != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.accept(to));
		}
	}

	static synchronized boolean connect(String server) {
		connected = !server.isEmpty();
		answer(connected ? Cmdc2sInvoker::OnConnected : d -> d.OnDisConnected(1));
		return connected;
	}

	/** A numeric member id with a password logs in; anything else fails as a refused login. */
	static synchronized void login(String account, String password) {
		if (!connected || !account.matches("\\d+") || password.isEmpty()) {
			answer(d -> d.OnDisConnected(1));
			return;
		}
		final int id = Integer.parseInt(account);
		final UserInfo card = nameCard(id, account);
		member = id;
		answer(d -> d.OnGetNameCard(card));
		answer(d -> d.OnMemberLogin(0, id));
	}

	static synchronized void release() {
		connected = false;
		member = 0;
		answer(d -> d.OnDisConnected(0));
	}

	/** A heartbeat with the network up (appType 1) is answered while the session lasts. */
	static synchronized void heartBeat(int appType) {
		if (appType == 1 && member != 0) {
			answer(Cmdc2sInvoker::OnAppHeartBeat);
		}
	}

	static synchronized void enterGroup(int groupId) {
		if (member != 0) {
			answer(d -> d.OnJoinMeetingRoom(true));
		}
	}

	// ------------------------- the other users (for a test or a try) -------------------------

	/**
	 * A message from user from to this device's member (groupId 0) or to a group (groupId > 0) it is in:
	 * delivered as OnJniMessage(from, groupId, text) while the member is logged in. Returns whether it was.
	 */
	public static synchronized boolean send(int from, int groupId, String text) {
		if (member == 0 || from == member) {
			return false;
		}
		answer(d -> d.OnJniMessage(from, groupId, text));
		return true;
	}

	/** A call from user from rings on this device (OnAcceptAVCall, or OnRingMsgAudioCall for a voice call). */
	public static synchronized void ring(int from, boolean video) {
		answer(video ? d -> d.OnAcceptAVCall(from) : d -> d.OnRingMsgAudioCall(from));
	}

	/** The user this device called answers (OnLocalAcceptAVCall, or OnLocalAcceptAudioCall). */
	public static synchronized void accept(int peer, boolean video) {
		answer(video ? d -> d.OnLocalAcceptAVCall(peer) : d -> d.OnLocalAcceptAudioCall(peer));
	}

	public static synchronized void reject(int peer, boolean video) {
		answer(video ? d -> d.OnRejectAVCall(peer) : d -> d.OnRejectAudioCall(peer));
	}

	public static synchronized void hangUp(int peer, boolean video) {
		answer(video ? d -> d.OnHangupAVCall(peer) : d -> d.OnHangupAudioCall(peer));
	}

	/** A member of the meeting room starts (true) or stops broadcasting. */
	public static synchronized void broadcast(int memberId, boolean on) {
		answer(on ? d -> d.OnBrocastMemberAudioVideo(memberId) : d -> d.OnStopBrocast(memberId));
	}

	/** The same member logged in elsewhere: this device is put out (OnDisConnected(2)). */
	public static synchronized void kick() {
		connected = false;
		member = 0;
		answer(d -> d.OnDisConnected(2));
	}

	public static synchronized int member() {
		return member;
	}

	/** The name card the engine makes for a member (its constructor is the engine's only). */
	private static UserInfo nameCard(int id, String account) {
		try {
			Constructor<UserInfo> make = UserInfo.class.getDeclaredConstructor();
			make.setAccessible(true);
			UserInfo card = make.newInstance();
			card.ulUserID = id;
			card.strUserName = account;
			card.ucStatus = 1;
			return card;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
