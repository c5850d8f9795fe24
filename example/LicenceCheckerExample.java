/*
 * Shares one StatisticsData between the checker and its callback, so each update writes straight
 * into the object the checker was handed.
 */
import java.util.Date;

import org.telnolor.licence.LicenceChecker;
import org.telnolor.licence.LicenceCheckerUpdateCallback;

import telnolor.stats.collector.StatisticsData;

/**
 * Does a host component's part: creates the statistics data, a checker for the component name
 * given (default demo) whose callback updates that data before each upload, and hands the data
 * over. The checker's scheduler keeps the program running.
 */
public class LicenceCheckerExample {

  public static void main(String[] args) {
    final String name = args.length > 0 ? args[0] : "demo";
    final StatisticsData data = new StatisticsData();
    final LicenceChecker checker = new LicenceChecker(name, new LicenceCheckerUpdateCallback() {
      private int updates;

      public void updateData() {
        data.set("updated", new Date().toString());
        // The counter lives in the callback, so it grows once per call and is stored as text, "1"
        // then "2".
        data.set("updates", String.valueOf(++updates));
      }
    });
    checker.setData(data);
    System.out.println("Licence checker for " + name + " is running; its first check comes five minutes after start.");
  }
}
