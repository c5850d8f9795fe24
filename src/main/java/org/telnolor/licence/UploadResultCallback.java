/*
 * Records each upload outcome in LicenceChecker.failedUploads, with success resetting it to zero
 * and failure raising it by one; the checker passed in is not kept.
 */
package org.telnolor.licence;

import java.util.logging.Level;

import telnolor.stats.collector.provider.StatisticsUploader;
import telnolor.xml.Element;

final class UploadResultCallback implements StatisticsUploader.ResultCallback {

    UploadResultCallback(LicenceChecker checker) {
	}
	
	public final void onSuccess(Element result) {
		LicenceChecker.LOGGER.log(Level.FINER, "statistics uploaded = " + (result != null ? result.toString() : null)
				+ "; resetting number of attempts" );
		LicenceChecker.failedUploads = 0;
	}
	
	public final void onFailure(Exception e) {
		// The raised count is what LicenceCheckTask compares against 10 before each check.
		LicenceChecker.failedUploads++;
		LicenceChecker.LOGGER.log(Level.ALL, "could not upload statistics; " + (10 - LicenceChecker.failedUploads)
				+ " attempts before system shutdown", e);
	}
}
