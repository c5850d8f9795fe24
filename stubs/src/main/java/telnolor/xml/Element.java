// Stand-in for the statistics-collection library's XML element, which this project can't obtain.
package telnolor.xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An XML element with a name and attributes kept in the order they were set.
 */
public class Element {

  private final String name;

  private final Map<String, String> attributes = new LinkedHashMap<String, String>();

  public Element(String name) {
    this.name = name;
  }

  public void setAttribute(String key, String value) {
    attributes.put(key, value);
  }

  /**
   * Reads the root element of the given XML text with its attributes.
   */
  public static Element parse(String xml) throws Exception {
    final org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    final Element element = new Element(root.getTagName());
    final NamedNodeMap map = root.getAttributes();
    for (int i = 0; i < map.getLength(); i++) {
      final Node attribute = map.item(i);
      element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
    }
    return element;
  }

  public String toString() {
    final StringBuilder builder = new StringBuilder("<").append(name);
    for (Map.Entry<String, String> entry : attributes.entrySet()) {
      builder.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
    }
    return builder.append("/>").toString();
  }

  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
