package com.garsalia.protocol;

/**
 * 广播Action列表
 */
public class SocketAction {
    /**
     * 连接结果-长链接
     */
    public static final String ACTION_CONNECT = "com.garsalia.yyc.connect_result";
    /**
     * 激活回调-长链接
     */
    public static final String ACTION_ACTIVE = "com.garsalia.yyc.active_result";
    /**
     * 登录回调-长链接
     */
    public static final String ACTION_LOGIN = "com.garsalia.yyc.login_result";
    /**
     * 发送消息回调-长链接
     */
    public static final String ACTION_SENDMSG = "com.garsalia.yyc.sendmsg_result";
    /**
     * 同步到消息回调-长链接
     */
    public static final String ACTION_SYNCMSG = "com.garsalia.yyc.syncmsg_result";
    /**
     * 关闭链接-长链接
     */
    public static final String ACTION_CLOSE_CONNECT = "com.garsalia.yyc.closeconnect_result";
    /**
     * 通知同步返回-长链接
     */
    public static final String ACTION_SYNC_NOTIFY = "com.garsalia.yyc.syncnotify_result";
    /**
     * 已读状态同步返回-长链接
     */
    public static final String ACTION_SYNCREADSTATUS = "com.garsalia.yyc.syncreadstatus_result";
    /**
     * 长链接关闭
     */
    public static final String ACTION_CONNECT_SHUTDOWN = "com.garsalia.yyc.connect_shutdown";
    /**
     * 获取大图-长链接
     */
    public static final String ACTION_SYNC_BIGIMAGE = "com.garsalia.yyc.syncbigimage_result";
    /**
     * 重新登录请求通知
     */
    public static final String ACTION_RELOGIN = "com.garsalia.yyc.relogin";
    /**
     * 需要重新登录通知
     */
    public static final String ACTION_NEEDLOGIN = "com.garsalia.yyc.needlogin";
    /**
     * 需要停止长连接通知
     */
    public static final String ACTION_NEEDLOGOUT = "com.garsalia.yyc.needlogout";
    /**
     * 建群推送
     */
    public static final String ACTION_CREATE_GROUP_TALK = "com.garsalia.yyc.create_group_talk";
    /**
     * 发送消息 状态（送达，已读） 推送回调
     */
    public static final String ACTION_SENDMSG_STATUS = "com.garsalia.yyc.sendmsgstatus_result";
    /**
     * 发送消息 状态（送达，已读） 响应回调
     */
    public static final String ACTION_SENDSTATUS_RESP = "com.garsalia.yyc.sendstatusresp_result";
    /**
     * 添加群成员 推送回调
     */
    public static final String ACTION_ADD_GROUP_USER = "com.garsalia.yyc.add_group_user";
    /**
     * 踢群成员 推送回调
     */
    public static final String ACTION_DEL_GROUP_USER = "com.garsalia.yyc.del_group_user";
    /**
     * 改群名称 推送回调
     */
    public static final String ACTION_UPDATE_GROUP_NAME = "com.garsalia.yyc.update_group_name";
}
