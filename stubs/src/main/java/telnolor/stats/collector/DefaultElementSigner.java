// Stand-in for the statistics-collection library's element signer, which this project can't obtain.
package telnolor.stats.collector;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.HexFormat;

import javax.crypto.Mac;

import telnolor.xml.Element;

/**
 * Signs the UTF-8 bytes of an element's XML text with a MAC of the key's own algorithm, such as
 * HmacSHA1, and gives it as lower-case hex.
 */
public class DefaultElementSigner implements ElementSigner {

  private final Key key;

  public DefaultElementSigner(Key key) {
    this.key = key;
  }

  public String sign(Element element) {
    try {
      final Mac mac = Mac.getInstance(key.getAlgorithm());
      mac.init(key);
      return HexFormat.of().formatHex(mac.doFinal(element.toString().getBytes(StandardCharsets.UTF_8)));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
