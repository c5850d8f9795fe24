// Stand-in for the statistics-collection library's data holder, which this project can't obtain.
package telnolor.stats.collector;

import java.util.LinkedHashMap;
import java.util.Map;

import telnolor.xml.Element;

/**
 * Named values that a component sets, kept in the order in which each was first set.
 */
public class StatisticsData {

  private final Map<String, String> values = new LinkedHashMap<String, String>();

  public synchronized void set(String name, String value) {
    values.put(name, value);
  }

  /** Gives the values as the attributes of a {@code <statistics/>} element. */
  public synchronized Element toElement() {
    final Element element = new Element("statistics");
    for (Map.Entry<String, String> entry : values.entrySet()) {
      element.setAttribute(entry.getKey(), entry.getValue());
    }
    return element;
  }
}
