package org.telnolor.licence;

import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Each run schedules the next one, either at licence expiry or one day later.
 */
final class LicenceCheckTask extends TimerTask {
    private LicenceChecker checker;

    LicenceCheckTask(LicenceChecker checker) {
	    this.checker = checker;
    }

	public final void run() {
		// The system is shut down after failing to upload statistics
		// more than 10 times.
		if (LicenceChecker.failedUploads > 10) {
			LicenceChecker.LOGGER.log(Level.FINER,
					"could not upload statistics within 10 days, shutting down the system");
			System.exit(402);
		}
		if (checker.isLicenceValid()) {
            LicenceChecker.LOGGER.severe("Licence valid untill: " + checker.validUntil + "; data upload skipped");
			// Rescheduling next check for the time when the licence expires.
			Date now = new Date();
			// The delay runs to midnight at the start of the valid-until day.
			long nextSchedule = checker.validUntil.getTime() - now.getTime();
			checker.scheduler.schedule(checker.checkTask, nextSchedule, TimeUnit.MILLISECONDS);
		}
		else {
			// Uploading statistics data, the upload callback is notified of the result,
			// then rescheduling the task
			LicenceChecker.LOGGER.severe("Uploading data due to invalid licence");
			checker.updateCallback.updateData();
			LicenceChecker.STATISTICS_UPLOADER.upload(checker.statisticsData, checker.uploadCallback);
			// The next check is one day later whatever the upload result.
			checker.scheduler.schedule(checker.checkTask, 1, TimeUnit.DAYS);
		}
	}	
}
