/*
 * Runs the checker's task directly through its package-visible checkTask, with uploads aimed at a
 * local StatisticsServer through the telnolor.stats.url property. failedUploads is static, so each
 * test sets it first. The exit case runs in a child JVM because that check ends the process.
 */
package org.telnolor.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import telnolor.stats.collector.StatisticsData;
import telnolor.stats.server.StatisticsServer;

public class LicenceCheckTaskTest {

  private LicenceChecker   checker;

  private StatisticsServer server;

  private boolean          updated;

  @Before
  public void setUp() {
    // no licence file for this component, so each run takes the invalid-licence path
    checker = new LicenceChecker("upload-test", () -> updated = true);
    final StatisticsData data = new StatisticsData();
    data.set("users", "3");
    checker.setData(data);
  }

  @After
  public void tearDown() {
    // Stops the checker's own scheduler so that only the test's direct run() calls change the
    // shared counter.
    checker.scheduler.shutdownNow();
    if (server != null) {
      server.stop();
    }
    System.clearProperty("telnolor.stats.url");
  }

  private void runAgainst(int port) {
    System.setProperty("telnolor.stats.url", "http://localhost:" + port + "/statistics");
    checker.checkTask.run();
  }

  @Test
  public void anInvalidLicenceUpdatesAndUploadsTheData() throws Exception {
    // Port 0 takes any free port, which getPort reads back; the reset to 0 below relies on the
    // checker's signature verifying under this key.
    server = new StatisticsServer(0, "0000");
    LicenceChecker.failedUploads = 3;
    runAgainst(server.getPort());
    assertTrue(updated);
    assertEquals(0, LicenceChecker.failedUploads);
  }

  @Test
  public void eachRefusedOrUnansweredUploadCountsAFailure() throws Exception {
    // A foreign key gets a 403 on the first run; after stop() the second run finds no server, and
    // both runs count as failures.
    server = new StatisticsServer(0, "another key");
    final int port = server.getPort();
    LicenceChecker.failedUploads = 0;
    runAgainst(port);
    assertEquals(1, LicenceChecker.failedUploads);
    server.stop();
    server = null;
    runAgainst(port);
    assertEquals(2, LicenceChecker.failedUploads);
  }

  @Test
  public void moreThanTenFailedUploadsEndTheProgramWith402() throws Exception {
    final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), getClass().getName()).inheritIO().start();
    // the process's exit status keeps the low eight bits of 402
    assertEquals(402 & 0xff, process.waitFor());
  }

  /** Runs the check in the child JVM of the test above. */
  public static void main(String[] args) {
    LicenceChecker.failedUploads = 11;
    // Eleven is above ten, so this run must end the JVM with 402.
    new LicenceCheckTask(null).run();
  }
}
