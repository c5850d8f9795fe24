/*
 * Verifies a licence by checking its hex signature against getBytes with SHA1withRSA, and then its
 * date range. The public key is decoded once per validator at construction. A bad signature
 * returns invalidSignature before the dates are examined; valid-since counts from its first
 * midnight and valid-until covers its whole last day.
 */
package org.telnolor.licence;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.util.Calendar;

final class RsaLicenceValidator implements LicenceValidator {

  // X.509-encoded RSA public key used to verify licence signatures
  private static final byte[] PUBLIC_KEY_ENCODED = new byte[0];

  private static final byte[] HMAC_SIGN_KEY_ENCODED = new byte[16];

  /**
   * Converts one hex character, upper or lower case, to 0 to 15; i is used only in the error
   * message.
   */
  private static int hexDigit(char c, int i) {
    final int result = Character.digit(c, 16);

    if (result == -1) {
      throw new RuntimeException("Illegal hexadecimal character " + c + " at index " + i);
    }
    return result;
  }

  private final KeyFactory keyFactory;

  private final PublicKey  publicKey;

  RsaLicenceValidator() throws NoSuchAlgorithmException, InvalidKeySpecException {
    this(null);
  }

  private RsaLicenceValidator(PublicKey publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
    super();
    this.keyFactory = KeyFactory.getInstance("RSA");

    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(PUBLIC_KEY_ENCODED);
    // The unqualified name is the constructor parameter, which shadows the field; the next line
    // copies the result into the final field.
    publicKey = keyFactory.generatePublic(keySpec);

    this.publicKey = publicKey;
  }

  public final ValidationResult check(Licence licence) throws InvalidKeyException, NoSuchAlgorithmException,
      SignatureException, ParseException {
    PublicKey key = this.publicKey;

    boolean verified;
    // A new Signature per call keeps calls from sharing verification state.
    Signature signature = Signature.getInstance(Licence.SIGNATURE_ALGO);
    signature.initVerify(key);

    // signature property is hex encoded
    final byte[] sign;
    // A licence without a signature line throws NullPointerException here.
    final char[] chars = licence.getPropertyAsString("signature").toCharArray();
    // Each byte needs two hex characters, so an odd length is rejected.
    if ((chars.length & 0x01) != 0) {
      throw new RuntimeException("Odd number of characters.");
    }
    final byte[] result = new byte[chars.length >> 1];
    for (int i = 0, j = 0; i < chars.length; ++j) {
      int high = hexDigit(chars[i], i);
      ++i;
      int low = hexDigit(chars[i], i);
      ++i;
      // For "1f", high is 1 and low is 15, giving 0x1f, which is 31.
      result[j] = (byte) ((high << 4) | low);
    }
    sign = result;

    // The signed data excludes the signature line itself, as getBytes skips it.
    signature.update(licence.getBytes());
    if (sign == null) {
      verified = false;
    } else {
      verified = signature.verify(sign);
    }

    if (!verified) {
      return ValidationResult.invalidSignature;
    }

    Calendar cb = Calendar.getInstance();

    Calendar ca = licence.getPropertyAsCalendar(Licence.VALID_UNTIL_KEY);
    if (ca != null) {
      // valid-until parses to the midnight starting that day; adding a day moves the bound to the
      // midnight ending it, so the whole last day is still valid.
      ca.add(Calendar.DAY_OF_MONTH, 1);
    }
    Calendar cc = licence.getPropertyAsCalendar(Licence.VALID_SINCE_KEY);

    if (cc != null && cb.before(cc)) {
      // licence is not ready
      return ValidationResult.invalidDates;
    }
    // Expired once the current time reaches that shifted bound.
    if (ca != null && !cb.before(ca)) {
      // licence has expired
      return ValidationResult.invalidDates;
    }

    return ValidationResult.valid;
  }
}
