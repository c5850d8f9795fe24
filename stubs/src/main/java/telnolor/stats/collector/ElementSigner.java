// Stand-in for the statistics-collection library's element signer, which this project can't obtain.
package telnolor.stats.collector;

import telnolor.xml.Element;

public interface ElementSigner {

  /** Returns the signature of the element's XML text. */
  String sign(Element element);
}
