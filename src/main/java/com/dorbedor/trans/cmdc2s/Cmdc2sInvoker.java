package com.dorbedor.trans.cmdc2s;

/**
 * 包含了底层回调函数，Jni层直接回调这里的函数
 *
 */
public interface Cmdc2sInvoker {
    /**
     * 连接服务器成功
     */
    public void OnConnected();

    /**
     * 连接服务器失败，或者断开连接
     * @param iErrorType 断开原因错误类型
     */
    public void OnDisConnected(int iErrorType);
    /**
     * 登陆返回
     * @param szApiServerName CMD-API服务器域名
     */
    boolean OnGetVersion(String szApiServerName);

    /**
     * 其他成员登陆
     * @param uid ID
     * @param ustatus 状态
     */
    void OnMemberLogin(int uid, int ustatus);
    /**
     * 状态变化
     * @param uid ID
     * @param ustatus 状态
     */
    void OnUpdateUserStatus(int uid, int ustatus);

    /**
     * 加入会议结果
     * @param retFlg 是否成功
     */
    void OnJoinMeetingRoom(boolean retFlg);
    /**
     * 行为
     * @param zid ID
     * @param msgtype 消息类型
     * @param name
     * @param strSer
     * @param oTime
     */
    void OnJniMeetMessage(int zid, int msgtype, String name,
                          String strSer, String oTime);
    /**
     * 行为 ，呼叫、挂断回调
     * @param zid ID
     * @param msgtype 消息类型
     * @param strSer
     */
    void OnJniMessage(int zid, int msgtype, String strSer);

    /**
     * 会议室广播音视频
     * @param id ID
     */
    void OnBrocastMemberAudioVideo(int id);

    /**
     * 停止广播
     */
    void OnStopBrocast(int xValue);
    //各种动作回调，根据需要包含具体参数

    /**
     * 振铃
     * @param uid ID
     */
    public void OnRingMsgAudioCall(int uid);


    /**
     * 本身接听音频回调
     * @param uid ID
     */
    public void OnLocalAcceptAudioCall(int uid);
    /**
     * 接听其他成员音频回调
     * @param uid ID
     */
    public void OnAcceptAVCall(int uid);
    /**
     * 本身接听视频回调
     * @param uid ID
     */
    public void OnLocalAcceptAVCall(int uid);

    /**
     * 拒绝呼叫回调
     * @param uid ID
     */
    public void OnRejectAudioCall(int uid);
    /**
     * Video counterpart of OnRejectAudioCall. Like every method in this interface, the native
     * layer calls it by name and signature through JNI, so renaming it or changing its parameters
     * breaks that call.
     */
    public void OnRejectAVCall(int uid);

    /**
     * 对方呼叫挂断回调
     * @param uid ID
     */
    public void OnHangupAudioCall(int uid);
    /**
     * Video counterpart of OnHangupAudioCall. The JNI layer looks it up by name and signature, so
     * keep both unchanged.
     */
    public void OnHangupAVCall(int uid);

    /**
     * 应用程序心跳回调
     */
    public void OnAppHeartBeat();

    /**
     * 获取服务器地址
     */
    public void OnGetMCU();

    /**
     * 获取用户名片
     */
    public void OnGetNameCard(UserInfo info);
}
