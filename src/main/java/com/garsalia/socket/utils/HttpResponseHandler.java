/*
 * Netty upstream handler that turns server HTTP responses into Android broadcasts. messageReceived
 * decodes an InHeader from the response body, looks up a PackageHandler by its cmd in a static
 * table and calls process. Any Intent it returns is broadcast through the stored context.
 * Connection events reset JXTSocketApi's connecting flag and broadcast connect or shutdown
 * intents. setContext must run before a connection is made, because the connect and disconnect
 * callbacks use the context without a null check.
 */
package com.garsalia.socket.utils;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.garsalia.frame.log.JYLog;
import com.garsalia.protocol.ActiveHandler;
import com.garsalia.protocol.AddgroupUserHandler;
import com.garsalia.protocol.CloseConnectPackHandler;
import com.garsalia.protocol.CreateGroupTalkHandler;
import com.garsalia.protocol.DeleteGroupUserHandler;
import com.garsalia.protocol.LoginPackHandler;
import com.garsalia.protocol.MsgStatusReadHandler;
import com.garsalia.protocol.PackageHandler;
import com.garsalia.protocol.SendMsgPackHandler;
import com.garsalia.protocol.SyncBigImageRespHandler;
import com.garsalia.protocol.SyncMsgPackHandler;
import com.garsalia.protocol.SyncNotifyPackHandler;
import com.garsalia.protocol.SyncReadStatusRespHandler;
import com.garsalia.protocol.UpdateGroupNameHandle;
import com.garsalia.protocol.pack.InHeader;
import com.garsalia.protocol.pack.LoginPack;
import com.garsalia.yyc.util.SPUtils;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Dispatches server responses to the matching package handler and broadcasts the result.
 */
public class HttpResponseHandler extends SimpleChannelUpstreamHandler {
	private Context context;
	/**
	 * Static, so every instance shares these handler objects. A key must equal header.getCmd()
	 * exactly; a cmd with no entry is ignored without a broadcast.
	 */
	private static SparseArray<PackageHandler> msgHandlerMap = new SparseArray<PackageHandler>();
	static {
		msgHandlerMap.put(90001, new LoginPackHandler());// 登录
		msgHandlerMap.put(90002, new ActiveHandler());// 激活
		msgHandlerMap.put(90003, new SendMsgPackHandler());// 发送消息
		msgHandlerMap.put(90004, new SyncNotifyPackHandler());// 通知
		msgHandlerMap.put(90005, new SyncMsgPackHandler());// 同步消息
		msgHandlerMap.put(90006,
				new MsgStatusReadHandler());// 回复已读状态
		msgHandlerMap.put(90007,
				new SyncReadStatusRespHandler());// 同步已读状态
		msgHandlerMap.put(90008, new CloseConnectPackHandler());// 注销
		msgHandlerMap.put(90009,
				new SyncBigImageRespHandler());// 同步高清大图
		msgHandlerMap.put(900011,
				new CreateGroupTalkHandler());// 创建分组成功
		msgHandlerMap.put(900013,
				new DeleteGroupUserHandler());// 离开该分组
		msgHandlerMap.put(900012,
				new AddgroupUserHandler());// 添加用户到该组
		msgHandlerMap.put(900015,
				new UpdateGroupNameHandle());// 更新组名字
		
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		JYLog.println("exceptionCaught-----企业微信异常");
		Throwable tr = e.getCause();
		tr.printStackTrace();
		Channel ch = e.getChannel();
		ch.close();
		JXTSocketApi.getInstance().setConnecting(false);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		JYLog.println("channelConnected----- 连接上服务器回调");
		JXTSocketApi.getInstance().setConnecting(false);
		context.sendBroadcast(new Intent("com.garsalia.yyc.connect_result"));
		super.channelConnected(ctx, e);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		JYLog.println("channelDisconnected-----失去连接回调");
		JXTSocketApi.getInstance().setConnecting(false);
		// close() on the API also marks unsent messages as failed when a user is logged in, before
		// the shutdown broadcast goes out.
		JXTSocketApi.getInstance().close();
		context.sendBroadcast(new Intent("com.garsalia.yyc.connect_shutdown"));
		super.channelDisconnected(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		HttpResponse response = (HttpResponse) e.getMessage();
		ChannelBuffer content = response.getContent();
		if (content.readable()) {
			int contentLength = response.getContent().readableBytes();
			JYLog.println("返回的数据长度len : " + contentLength);
			// The ExtByteBuffer duplicates this buffer and uses its capacity as size, so reads
			// start at the body's first byte.
			ExtByteBuffer buffer = new ExtByteBuffer(
					content.toByteBuffer());
			try {
				InHeader header = new InHeader();
				// Decoding the header advances the shared buffer, leaving it at the body for the
				// handler's process call.
				header.decode(buffer);
				JYLog.println("返回内容的cmd " + header.getCmd() + " 版本 : " + header.getVersion());
				PackageHandler msgHandler = msgHandlerMap.get(header.getCmd());
				if (msgHandler != null) {
					JYLog.println("解析数据Handler------"+ msgHandlerMap.get(header.getCmd()).getClass().toString());
					Intent boradcast = msgHandler.process(header, buffer);
					// Without a context the handler has still run, but its result Intent is
					// dropped.
					if(context == null){
						JYLog.println("context为空");
					}else if (boradcast != null) {
						// For the login reply, a LoginPack stored under "data" with result 1 saves
						// its session id. JXTSocketApi.writeHead then sends that id in every later
						// request.
						if(header.getCmd() == 90001){
							LoginPack pack = (LoginPack)boradcast.getSerializableExtra("data");
							if(pack != null){
								if(pack.getResult()==1){//1登陆成功
									SPUtils.setSession(pack.getSessionId());
								}
							}
							
						}
						context.sendBroadcast(boradcast);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
}
