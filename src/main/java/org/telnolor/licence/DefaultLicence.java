/*
 * Parses a licence file into key/value entries, keeps them both in file order and indexed by key,
 * and rebuilds from them the exact bytes the signature covers. load fills both collections, the
 * typed getters read the key index, and getBytes walks the ordered list. check hands the whole
 * object to the validator, so setValidator must run before check; DefaultLicenceLoader calls load
 * and then setValidator.
 */
package org.telnolor.licence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every parsed line is held twice: in lines, which keeps file order and duplicates for getBytes,
 * and in properties, which keeps only the last entry per key for the getters.
 */
final class DefaultLicence implements Serializable, Licence {

  // all lines from file
  private List<LicenceEntry> lines = new ArrayList<LicenceEntry>();

  // properties accessed by names
  private Map<String, LicenceEntry> properties = new HashMap<String, LicenceEntry>();

  private RsaLicenceValidator validator;

  public final LicenceValidator.ValidationResult check() throws InvalidKeyException, NoSuchAlgorithmException,
      SignatureException, ParseException {
    return validator.check(this);
  }

  /**
   * Rebuilds the signed text from lines that have a key not starting with "#", contain "=", and
   * are not the signature line, each as trimmed key=value plus a newline; a line "  name = Foo "
   * becomes "name=Foo\n", and the order follows the file.
   */
  public final synchronized byte[] getBytes() {
    final StringBuilder builder = new StringBuilder();
    for (Iterator<LicenceEntry> i = lines.iterator(); i.hasNext();) {
      LicenceEntry entry = i.next();
      if (entry.key != null) {
        if (!entry.key.startsWith("#")) {
          if (entry.hasEquals) {
            if (!"signature".equals(entry.key)) {
              // The string is encoded and decoded with the platform default charset, so the result
              // can depend on that charset.
              builder.append(new String((entry.key + "=" + (entry.value == null ? "" : entry.value)
                  + new String(new byte[] { '\n' })).getBytes()));
            }
          }
        }
      }
    }

    return builder.toString().getBytes();
  }

  /**
   * Returns null both for an absent key and for a line without "=", whose value is null.
   */
  private String getValue(String key) {
    final LicenceEntry entry = properties.get(key);
    if (entry == null) {
      return null;
    }
    return entry.value;
  }

  public final Boolean getPropertyAsBoolean(String key) {
    final String string = getValue(key);
    if (string == null) {
      return null;
    }
    // Only "yes", in any case after trimming, gives true; any other text, even "true", gives
    // false.
    return string.trim().equalsIgnoreCase("yes");
  }

  public final Calendar getPropertyAsCalendar(String key) throws ParseException {
    final String string = getValue(key);
    Calendar calendar = Calendar.getInstance();
    // Uses a new lenient default-time-zone format each call, giving midnight of that day; an
    // unparseable value throws ParseException, and a missing key yields null.
    Date date = string == null ? null : new SimpleDateFormat("yyyy-MM-dd")
        .parse(string);
        if (date != null) {
      calendar.setTime(date);
    } else {
      calendar = null;
    }
    return calendar;
  }

  public final Date getPropertyAsDate(String key) throws ParseException {
    final String string = getValue(key);
    return string == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(string);
  }

  public final Double getPropertyAsDouble(String key) {
    final String string = getValue(key);
    if (string == null) {
      return null;
    }
    // Values are trimmed by load, so padded numbers parse, but non-numeric text throws
    // NumberFormatException.
    return Double.valueOf(string);
  }

  public final Integer getPropertyAsInteger(String key) {
    final String string = getValue(key);
    if (string == null) {
      return null;
    }
    return Integer.valueOf(string);
  }

  public final String getPropertyAsString(String key) {
    return getValue(key);
  }

  // reads all lines of the stream as licence entries
  final void load(final InputStream in) throws IOException {
    // Decodes with the platform default charset.
    final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    // Clearing both collections lets a second load replace the earlier content rather than add to
    // it.
    lines.clear();
    properties.clear();

    String line;
    while ((line = reader.readLine()) != null) {
      if (line != null) {
        final String key;
        final String value;
        final LicenceEntry entry;
        final int index = line.indexOf("=");
        // Splits only when "=" is past the first character; a line starting with "=" or lacking
        // one keeps the whole untrimmed line as key.
        if (index > 0) {
          key = line.substring(0, index).trim();
          value = line.substring(index + 1).trim();
        } else {
          key = line;
          value = null;
        }
        entry = new LicenceEntry();
        entry.key = key;
        entry.value = value;
        // A line starting with "=" still counts as having a delimiter, so getBytes writes it as
        // the line plus "=" and a newline.
        entry.hasEquals = index != -1;
        lines.add(entry);
        // For a duplicate key the map keeps the later entry while the list keeps both, so getBytes
        // emits both lines.
        properties.put(key, entry);
      }
    }
    // Closing the reader also closes the caller's stream.
    reader.close();
  }

  final void setValidator(RsaLicenceValidator validator) {
    this.validator = validator;
  }
}
