/*
 * Periodically checks a component's licence file etc/<name>.licence and, when it is not valid,
 * uploads statistics. The constructor configures file logging and schedules LicenceCheckTask five
 * minutes ahead on a single-thread scheduler; the task calls isLicenceValid and reschedules itself
 * through the package-private fields. Upload results reach UploadResultCallback, which updates the
 * static failedUploads count the task reads before each check. The task uploads whatever
 * statisticsData holds at that moment, as set by setData.
 */
package org.telnolor.licence;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.spec.SecretKeySpec;

import telnolor.stats.collector.DefaultElementSigner;
import telnolor.stats.collector.ElementSigner;
import telnolor.stats.collector.StatisticsData;
import telnolor.stats.collector.provider.StatisticsUploader;

public class LicenceChecker {
	
	/**
	 * Shared by all checkers; every constructor call adds another file handler to it.
	 */
	final static Logger LOGGER = Logger.getLogger("telnolor.stats");
	
	// Scheduler for periodic checking of the licence
	ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Run by the scheduler as a plain Runnable; it keeps a reference to this checker.
	 */
	TimerTask checkTask;
	
	/**
	 * Set by isLicenceValid from valid-until and null when that property is absent.
	 */
	Date             validUntil;
	StatisticsData   statisticsData;
	LicenceCheckerUpdateCallback updateCallback;
	StatisticsUploader.ResultCallback uploadCallback = new UploadResultCallback(this);
	
	private Licence  licence;
	private String   componentName;
	private final File licenceFile;

	/**
	 * Static, so it is shared by every checker in the process; success resets it and each failure
	 * raises it.
	 */
	static int failedUploads = 0;

	private static final SecretKeySpec HMAC_KEY = new SecretKeySpec("0000".getBytes(), "HmacSHA1");
		
	private static final ElementSigner ELEMENT_SIGNER = new DefaultElementSigner(HMAC_KEY);
		
	static final StatisticsUploader STATISTICS_UPLOADER = new StatisticsUploader(ELEMENT_SIGNER);
		
	public LicenceChecker(String componentName, LicenceCheckerUpdateCallback updateCallback) {
        
		// assign reference to the callback function
        this.updateCallback = updateCallback;
		
		this.componentName = componentName;
		
		// Configure logger
		LOGGER.setLevel(Level.ALL);
		try {
			// Resolved against the working directory; a missing logs directory makes this throw
			// IOException.
			FileHandler logHandler = new FileHandler("logs/statistics.log");
			logHandler.setLevel(Level.ALL);
			LOGGER.addHandler(logHandler);
		}
		catch (IOException ioe) {
			LOGGER.log(Level.CONFIG, componentName);
		}
		LOGGER.log(Level.CONFIG, "Created licence checker for " + componentName);

		// Initializing the file and task
		licenceFile = new File("etc/" + componentName + ".licence");
		checkTask = new LicenceCheckTask(this);
		
		// scheduling check early to assess validity of the licence
		scheduler.schedule(checkTask, 5, TimeUnit.MINUTES);

	}

	public void setData(StatisticsData data) {
		this.statisticsData = data;
	}

	/**
	 * True only when the file exists, loads, checks as valid, and its app-id equals the component
	 * name; every exception is logged and turned into false.
	 */
	final boolean isLicenceValid() {
		try {
			LicenceLoader loader = LicenceLoaderFactory.create();
			if (licenceFile.exists()) {
				licence = loader.loadLicence(licenceFile);
				// Read before the check, so validUntil follows the file even when the licence
				// later proves invalid.
				validUntil = licence.getPropertyAsDate(Licence.VALID_UNTIL_KEY);
				try {
					// All three results are handled; only valid falls through to the app-id
					// comparison.
					switch (licence.check()) {
					case valid:
						LOGGER.severe("Licence OK");
						break;

					case invalidDates:
						LOGGER.severe("Licence is expired.");
						return false;

					case invalidSignature:
						LOGGER.severe("Invalid or modified licence file.");
						return false;
					}
				} catch (Exception ex) {
					LOGGER.log(Level.SEVERE, "Licence invalid", ex);
					return false;
				}

				String appId = licence.getPropertyAsString("app-id");
				// A missing app-id counts as a mismatch.
				if (appId != null && appId.equals(componentName)) {
					return true;
				} else {
					LOGGER.severe("This is not licence for " + componentName + " Component!");
					return false;
				}
			} // end of if (licenceFile.exists())
			else {
				LOGGER.severe("Licence file (" + licenceFile + ") doesn't exist!");
				return false;
			}
		} catch (Exception ex) {
            LOGGER.severe("Can't load licence file. Error: " + ex.getMessage());
            return false;
		}
	}
}
