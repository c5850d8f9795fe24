/*
 * Creates licences: the File and path overloads open a stream and go through the stream overload,
 * which parses the content and attaches a new RSA validator.
 */
package org.telnolor.licence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

final class DefaultLicenceLoader implements LicenceLoader {

  public final Licence loadLicence(File file) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
    InputStream input = null;
    Licence licence;
    try {
      input = new FileInputStream(file);
      licence = loadLicence(input);
    } finally {
      if (input != null) {
        input.close();
      }
    }
    return licence;
  }

  public final Licence loadLicence(final InputStream input) throws IOException, NoSuchAlgorithmException,
      InvalidKeySpecException {
    final DefaultLicence licence = new DefaultLicence();
    licence.load(input);
    // A validator is built per licence, so key decoding errors surface from every load.
    licence.setValidator(new RsaLicenceValidator());
    return licence;
  }

  public final Licence loadLicence(final String filename) throws IOException, NoSuchAlgorithmException,
      InvalidKeySpecException {
    return loadLicence(new File(filename));
  }
}
