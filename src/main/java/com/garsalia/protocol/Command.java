/*
 * Holds the protocol version and the integer command codes used to tell packet types apart. The
 * codes fall into a low range (1 to 8 and 0x0B to 0x0F) and two high ranges (0x00015F9x and
 * 0x000DBBAx); most _RESP codes sit in a high range, but CMD_SYNC_NOTIFY is high while its reply
 * CMD_SYNC_NOTIFY_RESP is the low value 4. Codes must stay distinct, since one value can identify
 * only one packet type.
 */
package com.garsalia.protocol;

/***
 * 
 * 命令常量
 */

public interface Command {

    /**
     * Protocol version number, declared beside the command codes; like every field of an interface
     * it is implicitly public, static and final.
     */
    int PROTOCAL_VERSION = 2;

    /**
     * 激活包
     */
    int CMD_ACTIVE = 0x00000002;

    /**
     * 激活包响应
     */
    int CMD_ACTIVE_RESP = 0x00015F92;

    /**
     * 登录包
     */
    int CMD_LOGIN = 0x00000001;

    /**
     * 登录响应
     */
    int CMD_LOGIN_RESP = 0x00015F91;

    /**
     * 发送消息
     */
    int CMD_SEND = 0x00000003;

    /**
     * 发送消息响应
     */
    int CMD_SEND_RESP = 0x00015F93;

    /**
     * 关闭连接包
     */
    int CMD_CLOSE_CONNECT = 0x00015F98;

    /**
     * 接收消息通知
     */
    int CMD_SYNC_NOTIFY = 0x00015F94;

    /**
     * 接收消息通知响应
     */
    int CMD_SYNC_NOTIFY_RESP = 0x00000004;

    /**
     * 消息同步
     */
    int CMD_SYNC = 0x00000005;

    /**
     * 消息同步包响应
     */
    int CMD_SYNC_RESP = 0x00015F95;

    /**
     * 推送已读状态通知
     */
    int CMD_READ_NOTIFY = 0x00000006;

    /**
     * 已读状态通知响应
     */
    int CMD_READ_NOTIFY_RESP = 0x00015F96;

    /**
     * 拉取离线推送已读状态
     */
    int CMD_READ = 0x00000007;

    /**
     * 拉取离线推送已读状态响应
     */
    int CMD_READ_RESP = 0x00015F97;

    /**
     * 消息(请求)正在加载大图响应
     */
    int CMD_SYNC_BIGIMAGE_RESP = 0x00015F99;

    /**
     * 退出登录请求
     */
    int CMD_LOGOUT = 0x00000008;

    /**
     * 使用最后一次的 账号、密码，重新登录请求
     */
    int CMD_RELOGIN = 0x000DBBAA;

    /**
     * 建群推送
     */
    int CMD_CREATE_GROUP = 0x0000000B;

    /**
     * 建群响应
     */
    int CMD_CREATE_GROUP_RESP = 0x000DBBAB;

    /**
     * 添加群成员推送
     */
    int CMD_ADD_GROUP_USER = 0x0000000C;

    /**
     * 添加群成员推送响应
     */
    int CMD_ADD_GROUP_USER_RESP = 0x000DBBAC;

    /**
     * 踢群成员推送
     */
    int CMD_DEL_GROUP_USER = 0x0000000D;

    /**
     * 踢群成员推送响应
     */
    int CMD_DEL_GROUP_USER_RESP = 0x000DBBAD;
    /**
     * 修改群名称（群主）推送
     */
    int CMD_UPDATE_GROUP_USER = 0x0000000F;

    /**
     * 修改群名称（群主）推送响应
     */
    int CMD_UPDATE_GROUP_USER_RESP = 0x000DBBAF;

}
