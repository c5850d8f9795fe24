package org.telnolor.licence;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;

public interface LicenceValidator {

  /**
   * Checks licence object for validity by checking it's signature and date
   * information.
   * 
   * @param licence
   *          licence object to check.
   * @return a value which carries information about licence validity, one of
   *         the constants of {@link ValidationResult}.
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws SignatureException
   * @throws ParseException
   */
  ValidationResult check(Licence licence) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException,
      ParseException;

  /**
   * RsaLicenceValidator checks the signature before the dates. A wrong signature is therefore
   * reported as invalidSignature even if the dates are also out of range.
   */
  enum ValidationResult {

    /**
     * Indicates invalid <code>valid-since</code> and/or <code>valid-until</code>
     * dates.
     */
    invalidDates,

    /**
     * Indicates that <code>signature</code> is invalid. Also this may mean that
     * recent modification of the licence file in the file system invalidated its
     * content.
     */
    invalidSignature,

    /**
     * Indicates successful check of all properties.
     */
    valid
  }
}
