// Stand-in for the image host that the app names (http://imagehost.example:10010/v1/downloadimage/<image>), which
// can't be had here: a small image server on this machine that serves the image files of one folder, scaled to
// N pixels wide with ?width=N. Runs and tests reach it through the JVM's http.proxyHost / http.proxyPort.
package imagehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class ImageHost {

	private static final String PATH = "/v1/downloadimage/";

	private final HttpServer server;

	public ImageHost(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath().substring(PATH.length()));
				String query = exchange.getRequestURI().getQuery();
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				if (body != null && query != null && query.startsWith("width=")) {
					body = scale(file, Integer.parseInt(query.substring("width=".length())));
				}
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
				}
				exchange.close();
			}
		});
		server.start();
	}

	private static byte[] scale(File file, int width) throws IOException {
		BufferedImage image = ImageIO.read(file);
		BufferedImage scaled = new BufferedImage(width, Math.max(1, image.getHeight() * width / image.getWidth()), BufferedImage.TYPE_INT_RGB);
		scaled.createGraphics().drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, file.getName().toLowerCase().endsWith(".png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
