// Stand-in for the statistics server that receives the uploads, which this project can't obtain.
package telnolor.stats.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import telnolor.xml.Element;

/**
 * Takes signed statistics posted to /statistics on the loopback address. A body whose HmacSHA1 under
 * the server's key matches the X-Signature header is printed, counted and answered with
 * {@code <received count="N"/>}; any other gets 403.
 *
 * <p>Start: {@code java -cp target/classes telnolor.stats.server.StatisticsServer [port] [key]}
 */
public class StatisticsServer {

  private final HttpServer server;

  private final SecretKeySpec key;

  private int received;

  public StatisticsServer(int port, String key) throws IOException {
    this.key = new SecretKeySpec(key.getBytes(), "HmacSHA1");
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/statistics", this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    final byte[] body = exchange.getRequestBody().readAllBytes();
    final String signature = exchange.getRequestHeaders().getFirst("X-Signature");
    byte[] answer = new byte[0];
    int status = 403;
    if (sign(body).equals(signature)) {
      final Element result = new Element("received");
      synchronized (this) {
        result.setAttribute("count", String.valueOf(++received));
      }
      System.out.println(new String(body, StandardCharsets.UTF_8));
      answer = result.toString().getBytes(StandardCharsets.UTF_8);
      status = 200;
    }
    exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(answer);
    }
  }

  private String sign(byte[] body) {
    try {
      final Mac mac = Mac.getInstance(key.getAlgorithm());
      mac.init(key);
      return HexFormat.of().formatHex(mac.doFinal(body));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void main(String[] args) throws IOException {
    final StatisticsServer server = new StatisticsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099,
        args.length > 1 ? args[1] : "0000");
    System.out.println("statistics server listening on http://localhost:" + server.getPort() + "/statistics");
  }
}
