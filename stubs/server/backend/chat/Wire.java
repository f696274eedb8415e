// A replacement of the app's chat server, written from what the client sends and reads
// (com.garsalia.socket.utils.JXTSocketApi, com.garsalia.protocol.*): the binary pack layout.
package backend.chat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The pack layout the client uses: big-endian ints and longs, strings and byte arrays as an int
 * length followed by the bytes (strings in UTF-8).
 */
final class Wire {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final int VERSION = 2;

	private Wire() {
	}

	/** Reads a client pack. */
	static final class In {
		private final ByteBuffer buf;

		In(byte[] data) {
			buf = ByteBuffer.wrap(data);
		}

		int readInt() {
			return buf.getInt();
		}

		long readLong() {
			return buf.getLong();
		}

		byte[] readBytes() {
			int len = buf.getInt();
			if (len < 0 || len > buf.remaining()) {
				throw new IllegalArgumentException("bad length " + len);
			}
			byte[] b = new byte[len];
			buf.get(b);
			return b;
		}

		String readString() {
			return new String(readBytes(), UTF8);
		}
	}

	/** Writes a server pack: the header (cmd, version) and then the body. */
	static final class Out {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream(256);

		Out(int cmd) {
			writeInt(cmd);
			writeInt(VERSION);
		}

		Out writeByte(int b) {
			out.write(b);
			return this;
		}

		Out writeInt(int i) {
			out.write(i >>> 24);
			out.write(i >>> 16);
			out.write(i >>> 8);
			out.write(i);
			return this;
		}

		Out writeLong(long l) {
			writeInt((int) (l >>> 32));
			return writeInt((int) l);
		}

		Out writeBytes(byte[] b) {
			writeInt(b.length);
			out.write(b, 0, b.length);
			return this;
		}

		Out writeString(String s) {
			return writeBytes((s == null ? "" : s).getBytes(UTF8));
		}

		byte[] toBytes() {
			return out.toByteArray();
		}
	}
}
