package org.telnolor.licence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Builds Licence objects from a file, a stream or a path name. Loading only parses the data; the
 * signature and dates are verified later by Licence.check(). The caller handles I/O errors and
 * errors in building the verification key.
 */
public interface LicenceLoader {

  /**
   * Creates new instance of {@link Licence} with data loaded from the specified
   * file. File is loaded <code>synchronously</code>.
   * 
   * @param file
   *          file to load.
   * @return new instance of Licence with data loaded from the file.
   * @throws IOException
   * @throws NoSuchAlgorithmException
   * @throws InvalidKeySpecException
   */
  Licence loadLicence(File file) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException;

  /**
   * Creates new instance of {@link Licence} with data loaded from the specified
   * input stream. Stream is loaded <code>synchronously</code>.
   * 
   * @param in
   *          input stream to load data from.
   * @return new instance of Licence with data loaded from the input stream.
   * @throws IOException
   * @throws NoSuchAlgorithmException
   * @throws InvalidKeySpecException
   */
  Licence loadLicence(InputStream in) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException;

  /**
   * Creates new instance of {@link Licence} with data loaded from the specified
   * file path. File is loaded <code>synchronously</code>.
   * 
   * @param filename
   *          name of the file to load.
   * @return new instance of Licence with data loaded from the file.
   * @throws IOException
   * @throws NoSuchAlgorithmException
   * @throws InvalidKeySpecException
   */
  Licence loadLicence(String filename) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException;
}
