package org.telnolor.licence;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Licences allow to check whether particular component has valid, signed
 * licence. Licence may contain various properties which can be accessed using
 * getters of the interface.<br>
 * Most important properties are:
 * <ul>
 * <li>valid-since - date since which licence is valid or <code>null</code>;</li>
 * <li>valid-until - date until which licence is valid or <code>null</code>.
 * The licence is checked as valid if the current date is within interval
 * <code>[</code><em>valid-since</em>, <em>valid-until</em><code>]</code>.</li>
 * <li>signature - signature of the licence to check its correctness,</li>
 * </ul>
 * 
 */
public interface Licence {

  /**
   * The algorithm used to verify signature against.
   */
  String SIGNATURE_ALGO = "SHA1withRSA";

  /**
   * The key to access valid since date property.
   */
  String VALID_SINCE_KEY = "valid-since";

  /**
   * The key to access valid until date property.
   */
  String VALID_UNTIL_KEY = "valid-until";

  /**
   * Checks signature and dates of this licence object.
   * 
   * @return result of checking.
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws SignatureException
   * @throws ParseException
   */
  LicenceValidator.ValidationResult check() throws InvalidKeyException, NoSuchAlgorithmException, SignatureException,
      ParseException;

  /**
   * Returns unsigned bytes of this licence.
   * 
   * @return unsigned bytes of this licence.
   */
  byte[] getBytes();

  /**
   * Returns a boolean value of the given property.
   * 
   * @param key
   *          name of the property.
   * @return a boolean value of the given property or <code>null</code> if it is
   *         not set.
   */
  Boolean getPropertyAsBoolean(String key);

  /**
   * Returns a calendar value of the given property.
   * 
   * @param key
   *          name of the property.
   * @return a calendar value of the given property or <code>null</code> if it is
   *         not set.
   * @throws ParseException
   */
  Calendar getPropertyAsCalendar(String key) throws ParseException;

  /**
   * Returns a date value of the given property.
   * 
   * @param key
   *          name of the property.
   * @return a date value of the given property or <code>null</code> if it is not
   *         set.
   * @throws ParseException
   */
  Date getPropertyAsDate(String key) throws ParseException;

  /**
   * Returns a double value of the given property.
   * 
   * @param key
   *          name of the property.
   * @return a double value of the given property or <code>null</code> if it is
   *         not set.
   */
  Double getPropertyAsDouble(String key);

  /**
   * Returns an integer value of the given property.
   * 
   * @param key
   *          name of the property.
   * @return an integer value of the given property or <code>null</code> if it is not
   *         set.
   */
  Integer getPropertyAsInteger(String key);

  /**
   * Returns a string value of the given property.
   * 
   * @param key
   *          name of the property.
   * @return a string value of the given property or <code>null</code> if it is
   *         not set.
   */
  String getPropertyAsString(String key);
}
