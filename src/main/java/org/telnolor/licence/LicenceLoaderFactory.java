package org.telnolor.licence;

/**
 * This is factory which creates instances of {@link LicenceLoader}s.
 * 
 */
public class LicenceLoaderFactory {

  /**
   * Creates new instance of {@link LicenceLoader}.
   * 
   * @return new instance of {@link LicenceLoader}.
   */
  public static LicenceLoader create() {
    // Each call returns a new DefaultLicenceLoader, which holds no state.
    return new DefaultLicenceLoader();
  }

  // prevent creating instances
  private LicenceLoaderFactory() {
  }
}
