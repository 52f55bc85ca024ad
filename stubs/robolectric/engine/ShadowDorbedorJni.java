// Stand-in for the nine native libraries of the chat, call and meeting engine that DorbedorJni loads
// (libUoComlib, libUoWeb, libUoVideoCodec, libUoVideoCen, libUoVoiceEngine, libUoTrans, libUoCmdc2s,
// libUODlgMeeting, libCmdc2s), which can't be had: Robolectric, the host here, runs this shadow in their place
// (named in src/test/resources/robolectric.properties). Nothing is loaded; each native method is recorded in
// MessageSwitch.log and those the engine answers are handed on to MessageSwitch, the message server's stand-in.
// No media flows: renderers and calls are recorded only.
package engine;

import android.content.Context;

import com.dorbedor.trans.cmdc2s.Cmdc2sInvoker;
import com.dorbedor.util.DorbedorJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DorbedorJni.class, isInAndroidSdk = false)
public class ShadowDorbedorJni {

	/** No libraries to load. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void register(Context context) {
		MessageSwitch.record("register");
	}

	@Implementation
	protected void voiceregister(Context context) {
		MessageSwitch.record("voiceregister");
	}

	@Implementation
	protected void unRegister() {
		MessageSwitch.record("unRegister");
	}

	@Implementation
	protected void voiceunRegister() {
		MessageSwitch.record("voiceunRegister");
	}

	@Implementation
	protected void nativeInit(Cmdc2sInvoker invoker) {
		MessageSwitch.start(invoker);
		MessageSwitch.record("nativeInit");
	}

	/** The server's address, its port, its type, the account, a time-out, the password, a root path. */
	@Implementation
	protected boolean nativeConnect(String serverip, int serverport, int serverType, String accountName,
			int timeOutSecond, String password, String rootPath) {
		MessageSwitch.record("nativeConnect", serverip, serverport);
		return MessageSwitch.connect(serverip);
	}

	@Implementation
	protected void nativeLogin(String account, String password, String name, String nickName, String desContent) {
		MessageSwitch.record("nativeLogin", account);
		MessageSwitch.login(account, password);
	}

	@Implementation
	protected void nativeReleaseConnect() {
		MessageSwitch.record("nativeReleaseConnect");
		MessageSwitch.release();
	}

	@Implementation
	protected void nativeProcessLogout() {
		MessageSwitch.record("nativeProcessLogout");
		MessageSwitch.release();
	}

	@Implementation
	protected String nativeGetVersion() {
		return "1.0";
	}

	@Implementation
	protected void nativeSendAppHeartBeat(int appType, int appId, String userName, String userPathId,
			String structJSon) {
		MessageSwitch.record("nativeSendAppHeartBeat", appType, userName);
		MessageSwitch.heartBeat(appType);
	}

	/** destId: the peer (0 for a group); msgType: the group (0 for a peer). */
	@Implementation
	protected void nativeSendMessage(int destId, int msgType, String content) {
		MessageSwitch.record("nativeSendMessage", destId, msgType, content);
	}

	@Implementation
	protected void nativeSendMeetMessage(int destId, String content, String otherContent, String path) {
		MessageSwitch.record("nativeSendMeetMessage", destId, content);
	}

	@Implementation
	protected void nativeAcceptFriend(int destId) {
		MessageSwitch.record("nativeAcceptFriend", destId);
	}

	@Implementation
	protected void nativeEnterGroup(int groupId) {
		MessageSwitch.record("nativeEnterGroup", groupId);
		MessageSwitch.enterGroup(groupId);
	}

	@Implementation
	protected void nativeExitGroup() {
		MessageSwitch.record("nativeExitGroup");
	}

	@Implementation
	protected void nativeBrocastMemberVideo(int userId) {
		MessageSwitch.record("nativeBrocastMemberVideo", userId);
	}

	@Implementation
	protected void nativeBrocastMemberAudio(int userId) {
		MessageSwitch.record("nativeBrocastMemberAudio", userId);
	}

	@Implementation
	protected void nativeBrocastMemberAV(int userId) {
		MessageSwitch.record("nativeBrocastMemberAV", userId);
	}

	@Implementation
	protected void nativeOnBrocastMemberAudioVideo(Object member, int memberState) {
		MessageSwitch.record("nativeOnBrocastMemberAudioVideo", memberState);
	}

	@Implementation
	protected void nativeMeetingApplyHost() {
		MessageSwitch.record("nativeMeetingApplyHost");
	}

	@Implementation
	protected void nativeApplySpokenMan() {
		MessageSwitch.record("nativeApplySpokenMan");
	}

	@Implementation
	protected int addRenderer(Object renderer) {
		MessageSwitch.record("addRenderer");
		return 0;
	}

	@Implementation
	protected void nativeSendAVCall(int toId, int destSessionID, Object userStruct) {
		MessageSwitch.record("nativeSendAVCall", toId, destSessionID);
	}

	@Implementation
	protected void nativeStartAudioCall(int peerid, int tag) {
		MessageSwitch.record("nativeStartAudioCall", peerid, tag);
	}

	@Implementation
	protected void nativeAcceptAVCall(Object voicecall) {
		MessageSwitch.record("nativeAcceptAVCall");
	}

	@Implementation
	protected void nativeAcceptMsgRingAudioCall(int peerId) {
		MessageSwitch.record("nativeAcceptMsgRingAudioCall", peerId);
	}

	@Implementation
	protected void nativeRejectMsgRingAudioCall(int peerId) {
		MessageSwitch.record("nativeRejectMsgRingAudioCall", peerId);
	}

	@Implementation
	protected void nativeLocalAcceptAVCall(int peerid) {
		MessageSwitch.record("nativeLocalAcceptAVCall", peerid);
	}

	@Implementation
	protected void nativeHangupAudioCall(int peerid) {
		MessageSwitch.record("nativeHangupAudioCall", peerid);
	}

	@Implementation
	protected void nativeHangupAVCall(int affectId) {
		MessageSwitch.record("nativeHangupAVCall", affectId);
	}

	@Implementation
	protected void nativeRejectMsgRingAVCall(int peerid) {
		MessageSwitch.record("nativeRejectMsgRingAVCall", peerid);
	}
}
