// Stand-in for the statistics-collection library's uploader, which this project can't obtain.
package telnolor.stats.collector.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import telnolor.stats.collector.ElementSigner;
import telnolor.stats.collector.StatisticsData;
import telnolor.xml.Element;

/**
 * Posts the signed statistics to the URL in the system property telnolor.stats.url, read on each
 * upload. The result goes to the callback; upload() itself does not throw.
 */
public class StatisticsUploader {

  public static final String URL_PROPERTY = "telnolor.stats.url";

  public static final String DEFAULT_URL = "http://localhost:8099/statistics";

  /** Told the outcome of each upload. */
  public interface ResultCallback {

    /** Called with the element that the server answered. */
    void onSuccess(Element result);

    /** Called when the upload could not be made or the server refused it. */
    void onFailure(Exception e);
  }

  private final ElementSigner signer;

  public StatisticsUploader(ElementSigner signer) {
    this.signer = signer;
  }

  public void upload(StatisticsData data, ResultCallback callback) {
    final Element result;
    try {
      final Element element = data.toElement();
      final HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL))
          .openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
      connection.setRequestProperty("X-Signature", signer.sign(element));
      try (OutputStream out = connection.getOutputStream()) {
        out.write(element.toString().getBytes(StandardCharsets.UTF_8));
      }
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("statistics server answered " + connection.getResponseCode());
      }
      try (InputStream in = connection.getInputStream()) {
        result = Element.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
    } catch (Exception e) {
      callback.onFailure(e);
      return;
    }
    callback.onSuccess(result);
  }
}
