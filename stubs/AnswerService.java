/*
 * Stand-in for the answer service (m.answerservice.example and mobile.answerservice.example),
 * which can't be reached from here. The app reaches it as its HTTP proxy on 127.0.0.1:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so the app's URLs stay as they are.
 * /calc evaluates Expr with exp4j and answers the result drawn in a PNG; /update.php answers 200
 * and prints the ping it received.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.TreeMap;
import java.util.Map;
import javax.imageio.ImageIO;
import net.objecthunter.exp4j.ExpressionBuilder;

public class AnswerService {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", AnswerService::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new TreeMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		System.out.println(exchange.getRequestHeaders().getFirst("Host") + path + " " + query);
		int status = 200;
		byte[] body = "OK".getBytes("UTF-8");
		if (path.equals("/calc")) {
			try {
				String expr = query.get("Expr");
				double value = new ExpressionBuilder(expr).build().evaluate();
				String answer = value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) : String.valueOf(value);
				String[] lines = "0".equals(query.get("Detail")) ? new String[] { answer } : new String[] { expr, "= " + answer };
				body = draw(lines, Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")));
				exchange.getResponseHeaders().set("Content-Type", "image/png");
			} catch (RuntimeException e) {
				status = 400;
				body = String.valueOf(e.getMessage()).getBytes("UTF-8");
			}
		} else if (!path.equals("/update.php")) {
			status = 404;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A PNG at least w by h, larger where the lines need it, with the lines drawn black on white. */
	static byte[] draw(String[] lines, int w, int h) throws IOException {
		Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		FontMetrics metrics = probe.getFontMetrics(probe.getFont().deriveFont(20f));
		int width = w;
		for (String line : lines) {
			width = Math.max(width, metrics.stringWidth(line) + 20);
		}
		int height = Math.max(h, lines.length * metrics.getHeight() + 20);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.setFont(metrics.getFont());
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 10, 10 + metrics.getAscent() + i * metrics.getHeight());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
