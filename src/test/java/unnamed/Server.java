package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP server on 127.0.0.1 for the tests: a path ending in .mp3 is a live stream of the bytes
 * i % 251 at the given rate, for 30 s at the most, of the given type; any other path answers its
 * text, or 404. Like an HTTP/1.1 server, it answers 400 to a request without a Host header.
 */
final class Server implements Runnable {

	final ServerSocket socket;
	final Map<String, String> texts = new HashMap<>();
	final int rate;
	volatile String type = "audio/mpeg";
	volatile boolean streamEnded;

	Server(int rate) throws Exception {
		this.rate = rate;
		socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	String base() {
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				InputStream in = client.getInputStream();
				StringBuilder request = new StringBuilder();
				while (request.indexOf("\r\n\r\n") < 0) {
					request.append((char) in.read());
				}
				String path = request.toString().split(" ")[1];
				OutputStream out = client.getOutputStream();
				if (request.indexOf("\r\nHost: ") < 0) {
					out.write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				} else if (path.endsWith(".mp3")) {
					out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					stream(out);
				} else {
					String text = texts.get(path);
					out.write(((text == null ? "HTTP/1.0 404 Not Found\r\n\r\n" : "HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + text)).getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				streamEnded = true;
			}
		}
	}

	private void stream(OutputStream out) throws Exception {
		byte[] block = new byte[rate / 20];
		long end = System.currentTimeMillis() + 30000;
		for (long sent = 0; System.currentTimeMillis() < end; sent += block.length) {
			for (int i = 0; i < block.length; i++) {
				block[i] = (byte) ((sent + i) % 251);
			}
			out.write(block);
			out.flush();
			Thread.sleep(50);
		}
	}

	void close() throws Exception {
		socket.close();
	}
}
