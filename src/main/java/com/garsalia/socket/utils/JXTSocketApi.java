/*
 * Singleton client that builds protocol requests as ExtByteBuffers, queues them and sends each one
 * as an HTTP POST over a Netty channel. Calls go in this order: setContext builds the bootstrap
 * and pipeline, connect opens the channel on a background thread, and startGetData starts the
 * single sender thread. Every request begins with writeHead, which writes the cmd, the constant 2
 * and the stored session id. Replies arrive through the HttpResponseHandler added to the pipeline.
 * future, isConnecting, the queue and lastConnectTime are shared between caller threads, the
 * sender thread and Netty callbacks.
 */
package com.garsalia.socket.utils;

import android.content.Context;
import android.content.Intent;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.log.JYLog;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * 
 * @Description:处理Socket逻辑类（发送，接收） ,采用独立线程发送数据
 */
public class JXTSocketApi {
	/**
	 * The host and port come from system properties when set, otherwise from these defaults.
	 */
	public static final String HOST = System.getProperty("yyc.chat.host", "203.0.113.10");
	public static final int PORT = Integer.getInteger("yyc.chat.port", 8485);
	public static final String url = "http://" + HOST + ":" + PORT;
    public static final int TYPE_LOGIN_HAND = 0;  	// 手动登录
    public static final int TYPE_LOGIN_AUTO = 1;  	// 自动登录
	
	
	private static final String TAG = "JXTSocketApi";
	/**
	 * 300000 ms is 5 minutes, the minimum gap since the last send before activateSocket sends a
	 * keep-alive.
	 */
	private static final int TIME_RECONNECT = 300000;  // 检测周期
	private static JXTSocketApi SOCKET_CLIENT;
	private ClientBootstrap bootstrap;
	private ChannelFuture future;
	private Context context;
	/**
	 * Unbounded, so requests queued before the channel is up wait here until the sender thread
	 * takes them.
	 */
	private LinkedBlockingQueue<ExtByteBuffer> queue = new LinkedBlockingQueue<ExtByteBuffer>();
	private volatile boolean isSendThreadRunning;
	private HttpResponseHandler responseHandler = new HttpResponseHandler();
	private volatile boolean isConnecting;
	private long lastConnectTime;   // 最后一次发送时间

	private JXTSocketApi() {
	}

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static JXTSocketApi getInstance() {
		if (SOCKET_CLIENT == null) {
			SOCKET_CLIENT = new JXTSocketApi();
		}
		return SOCKET_CLIENT;
	}

	/**
	 * Must run before connect, since connect uses the bootstrap built here. Each call creates a
	 * new bootstrap with two cached thread pools. The response handler is added last in the
	 * pipeline, after the handlers from HttpClientPipelineFactory.
	 */
	public void setContext(Context context) {
		this.context = context;
		responseHandler.setContext(context);
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		final ChannelPipelineFactory baseFactory = new HttpClientPipelineFactory();
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = baseFactory.getPipeline();
				pipeline.addLast("handler", responseHandler);
				return pipeline;
			}
		});
	}

	/**
	 * close() runs first, so the old channel is shut and unsent messages are marked failed.
	 * isConnecting stays true until a connect, disconnect or exception callback clears it. future
	 * is assigned on the new thread, so right after this call it may still be null or the old one.
	 */
	public void connect() {
		close();
		isConnecting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					future = bootstrap.connect(new InetSocketAddress(HOST, PORT));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 开始发送数据
	 */
	public synchronized void startGetData() {

		// The synchronized check stops a second sender thread. The flag is cleared only when the
		// thread exits after an exception, which lets this start a new one.
		if (!isSendThreadRunning) {
			isSendThreadRunning = true;
			new Thread(new SendDataThread()).start();
		}
	}

	/**
	 * Returns true during a pending connect attempt even though the channel may not be connected
	 * yet.
	 */
	public boolean isConnect() {
		if (isConnecting) {
			JYLog.println("----isConnect()  isConnecting == true -");
			return true;
		}
		if (future == null) {
			JYLog.println("----isConnect()  future == null -");
			return false;
		}
		JYLog.println("----isConnect()  isConnected() - " + future.getChannel().isConnected());
		return future.getChannel().isConnected();
	}

	public void close() {
		try {
			if(JYApplication.getInstance().loginUserInfo() != null){
				DBManager.getInstance().signSendFailed();
			}
			if (future != null) {
				future.getChannel().close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param account
	 * @param pwd
	 * @Description:登录协议
	 */
	public void login(String account, String pwd) {
		try {
			String deviceId = SPUtils.getDeviceId(context);
			// Body order is account, password, the int 1, device id, then login type.
			ExtByteBuffer buf = writeHead(1);
			buf.writeString(account);
			buf.writeString(pwd);
			buf.writeInt(1);
			buf.writeString(deviceId);
			int loginType = SPUtils.getLoginType();  	// 0为手动登录，1为自动登录
			buf.writeInt(loginType);
			queue.add(buf);
			JYLog.println("嘟一下-Socket登录类型  "+loginType+" ---  0手动登录，1自动登录");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:注销请求
	 */
	public void logout() {
		try {
			JYLog.println("JXTSocketApi---注销登录 logout");
			// The login flag is cleared before the header-only cmd 8 request is queued.
			SPUtils.setLogin(false);  // 设备退出，非自动登录
			ExtByteBuffer buf = writeHead(8);
			queue.add(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:发送消息的已读状态
	 */
	public void sendReadStatus(String senderId, String receiverId, long lastMsgId) {
		JYLog.println("JXTSocketApi---发送已读状态 sendReadStatus senderId: "+senderId+" receiverId "+receiverId+ " lastMsgId "+lastMsgId);
		ExtByteBuffer buf = writeHead(6);
		buf.writeString(senderId);
		buf.writeString(receiverId);
		buf.writeLong(lastMsgId);
		queue.add(buf);
	}

	/**
	 * @param body
	 * @Description:发送消息
	 */
	public void sendMsg(SyncMsgBody body) {
		try {
			JYLog.println("JXTSocketApi---发送消息 "+ "conversineType "+body.getConversineType()+" 接收人 "+body.getReceiverId());
			ExtByteBuffer buf = writeHead(3);
			buf.writeInt(body.getConversineType());
			buf.writeLong(body.getCurrMillis());
			buf.writeString(body.getSendTime());
			buf.writeString(body.getSenderId());
			buf.writeString(body.getReceiverId());
			buf.writeInt(body.getMsgType());
			// Payload depends on the message type: 1 and 4 carry text, 2 carries an image id then
			// image bytes, and 3 carries sound bytes then an int length. Any other type sends only
			// the common fields.
			switch (body.getMsgType()) {
				case 1:
					buf.writeString(body.getText());
					break;
				case 2:
					buf.writeString(body.getBigImageId());
					buf.writeBytes(body.getBigImageData());
					break;
				case 3:
					buf.writeBytes(body.getSoundData());
					buf.writeInt(body.getLength());
					break;
				case 4:
					buf.writeString(body.getText());
					break;
				default:
					break;
			}
			// The message is stored locally before it is queued. If an earlier write throws, for
			// example on a null string field, nothing is stored or queued.
			DBManager.getInstance().dealReceviceMsg(body);
			queue.add(buf);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ExtByteBuffer writeHead(int cmd) {
		// Starts at 1024 bytes, and ensureSize doubles the buffer as needed for larger payloads
		// such as images.
		ExtByteBuffer buf = new ExtByteBuffer(1024);
		buf.writeInt(cmd);
		buf.writeInt(2);
		buf.writeString(SPUtils.getSessionId());
		return buf;
	}

	/***
	 * @Description:同步消息
	 */
	public void syncMsg() {
		JYLog.println("JXTSocketApi---同步消息 syncMsg");
		// With no completed sync, lastMsgId stays 0; otherwise it is the newest locally stored id.
		long lastMsgId = 0;
		if(SPUtils.isSyncedMsg()){
			lastMsgId = DBManager.getInstance().selLastMsgId();
		}
		JYLog.println("lastMsgId === "+lastMsgId);
		ExtByteBuffer buf = writeHead(5);
		buf.writeLong(lastMsgId);
		buf.writeInt(0);   // 默认为0
		queue.add(buf);
	}

	/***
	 * @Description:按消息类型同步消息
	 */
	public void syncMsg(int msgType) {
		JYLog.println("JXTSocketApi---同步消息-企业通知  syncMsg msgType "+msgType);
		long lastMsgId = 0;
		if(SPUtils.isSyncedMsg()){
			lastMsgId = DBManager.getInstance().selLastMsgId();
		}
		JYLog.println("lastMsgId === "+lastMsgId);
		
		ExtByteBuffer buf = writeHead(5);
		buf.writeLong(lastMsgId);
		buf.writeInt(msgType);
		queue.add(buf);
	}

	/**
	 * @Description:同步已读
	 */
	public void syncReadStatus() {
		JYLog.println("JXTSocketApi---同步已读状态 syncReadStatus");
		ExtByteBuffer buf = writeHead(7);
		buf.writeLong(0);
		queue.add(buf);
	}

	/**
	 * 激活长连线，
	 */
	public void activateSocket() {
		// lastConnectTime starts at 0, so the first call always passes the check. A send 100000 ms
		// ago is under 300000, so the keep-alive is skipped.
		long current = System.currentTimeMillis() - lastConnectTime;
		if (current > TIME_RECONNECT) {
			if (isConnect()) {
				JYLog.println("JXTSocketApi---激活 activateSocket");
				ExtByteBuffer buf = writeHead(2);
				queue.add(buf);
			}
		}
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks.
	 */
	public static byte[] fileToByte(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bb = new byte[1024]; // 创建合适的缓冲区
		int len = 0;
		while ((len = in.read(bb)) != -1) {
			out.write(bb, 0, len);
		}
		byte[] picBytes = out.toByteArray(); //转换为二进制数组
		in.close();
		out.close();
		return picBytes;
	}
	
	public void createGroup(String userIds,String groupName,String groupRemark){
		try {
			ExtByteBuffer buf = writeHead(11);
			buf.writeString(userIds);
			buf.writeString(groupName);
			buf.writeString(groupRemark);
			queue.add(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void delGroupUser(String userid,String groupid){
		try {
			ExtByteBuffer buf = writeHead(13);
			buf.writeString(userid);
			buf.writeString(groupid);
			queue.add(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addGroupUser(String userid,String groupid){
		try {
			ExtByteBuffer buf = writeHead(12);
			buf.writeString(userid);
			buf.writeString(groupid);
			queue.add(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateGroupName(String groupName,String groupid){
		try {
			ExtByteBuffer buf = writeHead(15);
			// The group id is written before the name, the reverse of the parameter order, and
			// this matches UpdateGroupNamePack's reply layout.
			buf.writeString(groupid);
			buf.writeString(groupName);
			queue.add(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}

	class SendDataThread implements Runnable {
		@Override
		public void run() {
			try {
				ExtByteBuffer data;
				while (true) {
					isSendThreadRunning = true;
					// take() blocks until a request is queued, so the loop waits rather than
					// spins.
					data = queue.take();
					if (data != null) {
						HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, new URI(url).toASCIIString());
						request.setHeader("Host", HOST);
						request.setHeader("Connection", "keep-alive");
						// getSize is the end of the last write, which equals the number of bytes
						// getByteBuffer exposes after its flip.
						request.setHeader("Content-Length", data.getSize());
						request.setContent(ChannelBuffers.copiedBuffer(data.getByteBuffer()));
						// If future has not been assigned yet, this throws, which ends the loop
						// through the catch below.
						future.getChannel().write(request);
						lastConnectTime = System.currentTimeMillis();
					}
				}
			} catch (Exception e) {
				JYLog.e(TAG, " 发送线程异常      -- " + e.getMessage());
				// Clearing the flag lets a later startGetData start a fresh sender; requests
				// already in the queue stay there for it.
				isSendThreadRunning = false;
				context.sendBroadcast(new Intent("com.garsalia.yyc.connect_shutdown"));
				e.printStackTrace();
			}
		}
	}
}
