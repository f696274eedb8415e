// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// starts the HTTP (80, 8009) and HTTPS (443) listeners on 127.0.0.1. The placeholder hosts reach them
// through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts) and the JVM trusts stubs/server/backend.jks
// (-Djavax.net.ssl.trustStore=stubs/server/backend.jks -Djavax.net.ssl.trustStorePassword=changeit).
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class Servers {

	/** where the listeners bind: the address the hosts file maps the placeholder hosts to */
	public static final String ADDRESS = System.getProperty("backend.address", "127.0.0.1");

	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final List<HttpServer> running = new ArrayList<HttpServer>();

	private Servers() {
	}

	/** starts every listener once; later calls do nothing */
	public static synchronized void start() {
		if (!running.isEmpty()) {
			return;
		}
		if (System.getProperty("backend.started") != null) {
			// started already from another class loader of this JVM (e.g. another Robolectric sandbox):
			// its servers answer from its own State
			System.out.println("[backend] already started in this JVM by another class loader");
			return;
		}
		try {
			InetAddress local = InetAddress.getByName(ADDRESS);
			Router router = new Router();
			for (int port : new int[] { 80, 8009 }) {
				HttpServer s = HttpServer.create(new InetSocketAddress(local, port), 50);
				s.createContext("/", router);
				s.setExecutor(Executors.newCachedThreadPool());
				s.start();
				running.add(s);
			}
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(local, 443), 50);
			tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			tls.createContext("/", router);
			tls.setExecutor(Executors.newCachedThreadPool());
			tls.start();
			running.add(tls);

			backend.chat.ChatServer.start(Integer.getInteger("yyc.chat.port", backend.chat.ChatServer.DEFAULT_PORT));

			System.setProperty("backend.started", "true");
			System.out.println("[backend] listening on " + ADDRESS + ":80, :8009 (http), :443 (https) and the chat server");
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("backend could not start: " + e, e);
		}
	}

	/** stops the listeners (the state stays) */
	public static synchronized void stop() {
		for (HttpServer s : running) {
			s.stop(0);
		}
		if (!running.isEmpty()) {
			System.clearProperty("backend.started");
		}
		running.clear();
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		InputStream in = keystore();
		try {
			ks.load(in, PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		jdkTlsClasses(ctx);
		return ctx;
	}

	/**
	 * Under Robolectric Conscrypt comes first among the JVM's providers, and the JDK's own TLS classes (which
	 * the HTTPS listener uses) then fail to set up their EC groups on the first connection: set them up once
	 * here with Conscrypt set aside.
	 */
	private static void jdkTlsClasses(SSLContext ctx) {
		Provider[] all = Security.getProviders();
		List<Integer> aside = new ArrayList<Integer>();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getClass().getName().startsWith("org.conscrypt.")) {
				Security.removeProvider(all[i].getName());
				aside.add(i);
			}
		}
		try {
			ctx.createSSLEngine();
		} finally {
			for (int i : aside) {
				Security.insertProviderAt(all[i], i + 1);
			}
		}
	}

	/** stubs/server/backend.jks: the backend.keystore property, else the working directory, else the class path */
	private static InputStream keystore() throws Exception {
		String path = System.getProperty("backend.keystore");
		if (path == null) {
			for (String p : new String[] { "stubs/server/backend.jks", "backend.jks" }) {
				if (new File(p).isFile()) {
					path = p;
					break;
				}
			}
		}
		if (path != null) {
			return new FileInputStream(path);
		}
		InputStream in = Servers.class.getResourceAsStream("/backend.jks");
		if (in == null) {
			throw new IllegalStateException("stubs/server/backend.jks not found (set -Dbackend.keystore=...)");
		}
		return in;
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}
