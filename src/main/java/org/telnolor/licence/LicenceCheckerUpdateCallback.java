package org.telnolor.licence;

/**
 * Called by LicenceCheckTask just before each statistics upload.
 */
public interface LicenceCheckerUpdateCallback {

  /** Updates the statistics data before it is uploaded. */
  void updateData();
}
