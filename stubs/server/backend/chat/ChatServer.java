// A replacement of the app's chat server, written from what the client sends and reads
// (com.garsalia.socket.utils.JXTSocketApi, HttpResponseHandler, com.garsalia.protocol.*):
// HTTP/1.1 on one kept-alive connection, each POST body a client pack, each response a server
// pack (answers and unsolicited pushes alike), and GET /img/<bigImageId>/<sessionId> for images.
package backend.chat;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * The chat server. {@link #start(int)} binds 127.0.0.1; the client finds it through the system
 * properties yyc.chat.host and yyc.chat.port (see JXTSocketApi).
 */
public final class ChatServer {
	public static final int DEFAULT_PORT = 8485;
	/** Image and voice uploads ride in one request body. */
	private static final int MAX_BODY = 32 * 1024 * 1024;

	private static final ChatCore CORE = new ChatCore();
	private static ChannelFactory factory;
	private static Channel serverChannel;

	private ChatServer() {
	}

	public static void start() {
		start(DEFAULT_PORT);
	}

	/** Binds 127.0.0.1:port; does nothing when the server is already running. */
	public static synchronized void start(int port) {
		if (serverChannel != null && serverChannel.isBound()) {
			return;
		}
		ThreadFactory daemons = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "chat-server");
				t.setDaemon(true);
				return t;
			}
		};
		ExecutorService boss = Executors.newCachedThreadPool(daemons);
		ExecutorService workers = Executors.newCachedThreadPool(daemons);
		factory = new NioServerSocketChannelFactory(boss, workers);
		ServerBootstrap bootstrap = new ServerBootstrap(factory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				ChannelPipeline p = Channels.pipeline();
				p.addLast("decoder", new HttpRequestDecoder());
				p.addLast("aggregator", new HttpChunkAggregator(MAX_BODY));
				p.addLast("encoder", new HttpResponseEncoder());
				p.addLast("handler", new Handler());
				return p;
			}
		});
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setOption("reuseAddress", true);
		serverChannel = bootstrap.bind(new InetSocketAddress(backend.Servers.ADDRESS, port));
		ChatCore.log("listening on " + backend.Servers.ADDRESS + ":" + port);
	}

	public static synchronized void stop() {
		if (serverChannel != null) {
			serverChannel.close().awaitUninterruptibly();
			serverChannel = null;
		}
		if (factory != null) {
			factory.releaseExternalResources();
			factory = null;
		}
	}

	/** Pushes 90004 msgType 6 (sync the address book) to those of the users who are online. */
	public static void addressBookChanged(Collection<String> userIds) {
		CORE.addressBookChanged(userIds);
	}

	/** Ends the user's chat sessions after a password change (90008 reason 2 when online). */
	public static void passwordChanged(String userId) {
		CORE.passwordChanged(userId);
	}

	/** One server pack as one HTTP response on the client's connection. */
	static void writePack(Channel ch, byte[] pack) {
		if (ch == null || !ch.isConnected()) {
			return;
		}
		HttpResponse res = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
		res.setHeader(HttpHeaders.Names.CONTENT_TYPE, "application/octet-stream");
		res.setHeader(HttpHeaders.Names.CONTENT_LENGTH, pack.length);
		res.setHeader(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
		res.setContent(ChannelBuffers.wrappedBuffer(pack));
		ch.write(res);
	}

	private static final class Handler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			HttpRequest req = (HttpRequest) e.getMessage();
			Channel ch = e.getChannel();
			String path = path(req.getUri());
			if (HttpMethod.POST.equals(req.getMethod())) {
				ChannelBuffer content = req.getContent();
				byte[] data = new byte[content.readableBytes()];
				content.readBytes(data);
				try {
					CORE.handle(ch, data);
				} catch (RuntimeException ex) {
					ChatCore.log("bad pack (" + data.length + " bytes): " + ex);
				}
			} else if (HttpMethod.GET.equals(req.getMethod()) && path.startsWith("/img/")) {
				String[] parts = path.substring(5).split("/");
				byte[] jpeg = parts.length == 2 ? CORE.image(parts[0], parts[1]) : null;
				reply(ch, req, jpeg);
			} else {
				reply(ch, req, null);
			}
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			CORE.channelClosed(e.getChannel());
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			ChatCore.log("connection error: " + e.getCause());
			e.getChannel().close();
		}

		private static String path(String uri) {
			try {
				String p = new URI(uri).getRawPath();
				return p == null ? "" : p;
			} catch (Exception e) {
				return uri;
			}
		}

		/** 200 with the JPEG, or 404. */
		private static void reply(Channel ch, HttpRequest req, byte[] jpeg) {
			HttpResponse res = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
					jpeg == null ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK);
			byte[] body = jpeg == null ? new byte[0] : jpeg;
			if (jpeg != null) {
				res.setHeader(HttpHeaders.Names.CONTENT_TYPE, "image/jpeg");
			}
			res.setHeader(HttpHeaders.Names.CONTENT_LENGTH, body.length);
			res.setContent(ChannelBuffers.wrappedBuffer(body));
			boolean keepAlive = HttpHeaders.isKeepAlive(req);
			if (keepAlive) {
				res.setHeader(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
				ch.write(res);
			} else {
				ch.write(res).addListener(ChannelFutureListener.CLOSE);
			}
		}
	}
}
