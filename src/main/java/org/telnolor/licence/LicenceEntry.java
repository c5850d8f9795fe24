package org.telnolor.licence;

import java.io.Serializable;

/**
 * One parsed licence line, kept in file order.
 */
final class LicenceEntry implements Serializable {

  // data after equals sign or null
  String  value;

  // key of the property (left hand part)
  String  key;

  // indicates whether entry has delimiter or not
  boolean hasEquals;
}
