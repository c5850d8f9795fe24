// Stand-in for the statistics-collection library's data holder, which this project can't obtain.
package telnolor.stats.collector;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import telnolor.xml.Element;

/**
 * Named values that a component sets, kept in the order in which each was first set.
 */
public class StatisticsData {

  private final Map values = new LinkedHashMap();

  public synchronized void set(String name, String value) {
    values.put(name, value);
  }

  /** Gives the values as the attributes of a {@code <statistics/>} element. */
  public synchronized Element toElement() {
    final Element element = new Element("statistics");
    for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
      final Map.Entry entry = (Map.Entry) i.next();
      element.setAttribute((String) entry.getKey(), (String) entry.getValue());
    }
    return element;
  }
}
