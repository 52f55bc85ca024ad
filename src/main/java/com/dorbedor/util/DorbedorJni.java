/*
 * Java front end to a set of native libraries. The static block loads nine shared libraries once,
 * when the class is initialized. The constructor passes the context to two native registration
 * methods and then hands a Cmdc2sInvoker to nativeInit. StopKJNI runs the two matching native
 * unregister methods. Every other member is a native declaration whose body lives in the loaded
 * libraries.
 */
package com.dorbedor.util;

import android.content.Context;

import com.dorbedor.trans.cmdc2s.Cmdc2sInvoker;

public class DorbedorJni {
	static {
		// The loads run in the listed order, and a failure stops the block at that library, so
		// none of the later ones are loaded.
		try {
			System.loadLibrary("UoComlib");
			System.loadLibrary("UoWeb");
			System.loadLibrary("UoVideoCodec");
			System.loadLibrary("UoVideoCen");
			System.loadLibrary("UoVoiceEngine");
			System.loadLibrary("UoTrans");
			System.loadLibrary("UoCmdc2s");
			System.loadLibrary("UODlgMeeting");
			System.loadLibrary("Cmdc2s");
		} catch (UnsatisfiedLinkError error) {
			// The error is only printed, so the class still initializes. A native method whose
			// library is missing throws UnsatisfiedLinkError when it is first called.
			System.err.println("WARNING: Could not load library!");
		}
    }
	
	public DorbedorJni(Context context ,Cmdc2sInvoker Cmd) {
		
		// The order is fixed: both registrations receive the context before nativeInit receives
		// the invoker.
		register(context);
		voiceregister(context);
		nativeInit(Cmd);
	}

	/**
	 * Calls the unregister counterparts of the constructor's two register calls. It makes no
	 * native call that mirrors nativeInit.
	 */
	public void StopKJNI(Context context){
		unRegister();
		voiceunRegister();
	}

	public native void nativeApplySpokenMan();
	public native void nativeReleaseConnect();
	
	private native void register(Context context);
	private native void voiceregister(Context context);
	
	private native void unRegister();
	private native void voiceunRegister();
	
	private native void nativeInit(Cmdc2sInvoker Cmd);
	public native void nativeProcessLogout();
	public native String nativeGetVersion();
	public native int addRenderer(Object obj);
	public native boolean nativeConnect(String serverip, int serverport, int serverType, String accountName, int timeOutSecond, String password, String rootPath);
	public native void nativeLogin(String account, String password, String name, String nickName, String desContent);
	
	public native void nativeEnterGroup(int groupId);
	
	public native void nativeBrocastMemberVideo(int userId);
	public native void nativeBrocastMemberAudio(int userId);
	public native void nativeBrocastMemberAV(int userId);
	
	public native void nativeOnBrocastMemberAudioVideo(Object member , int member_State);
	
	public native void nativeStartAudioCall( int peerid, int tag );
	public native void nativeHangupAudioCall( int peerid );
	public native void nativeAcceptAVCall(Object voicecall);
	public native void nativeAcceptFriend(int destId);
	public native void nativeAcceptMsgRingAudioCall( int peerId );
	public native void nativeRejectMsgRingAudioCall( int peerId );
	
	public native void nativeLocalAcceptAVCall( int peerid );
	public native void nativeHangupAVCall(int affectId);
	public native void nativeRejectMsgRingAVCall( int peerid );
	public native void nativeExitGroup();
	public native void nativeSendMessage( int destId, int msgType, String content );
	public native void nativeSendMeetMessage( int destId, String content, String otherContent, String path );
	public native void nativeSendAppHeartBeat(int appType, int appId, String userName, String userPathId, String structJSon );
	public native void nativeSendAVCall( int toId, int destSessionID, Object userStruct );
	public native void nativeMeetingApplyHost();
}
