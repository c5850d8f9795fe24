/*
 * Checks DefaultLicence's parsing and typed getters on in-memory text, the loader factory's
 * refusal while no verification key is present, and LicenceChecker.isLicenceValid against
 * etc/<component>.licence under the working directory.
 */
package org.telnolor.licence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;

import org.junit.Test;

public class LicenceTest {

  private static DefaultLicence load(String text) throws IOException {
    final DefaultLicence licence = new DefaultLicence();
    // getBytes() uses the platform charset, which matches the signed bytes only because these
    // inputs are plain ASCII.
    licence.load(new ByteArrayInputStream(text.getBytes()));
    return licence;
  }

  @Test
  public void everyLoadIsRefusedWhileTheVerificationKeyIsAbsent() throws Exception {
    final File file = File.createTempFile("test", ".licence");
    try {
      Files.write(file.toPath(), "app-id=demo\n".getBytes());
      final LicenceLoader loader = LicenceLoaderFactory.create();
      // The File, InputStream and path overloads all throw the same exception, whatever the
      // content.
      assertThrows(InvalidKeySpecException.class, () -> loader.loadLicence(file));
      assertThrows(InvalidKeySpecException.class, () -> loader.loadLicence(new ByteArrayInputStream("a=b\n".getBytes())));
      assertThrows(InvalidKeySpecException.class, () -> loader.loadLicence(file.getPath()));
    } finally {
      file.delete();
    }
  }

  @Test
  public void signedBytesHoldOnlyTheTrimmedKeyValueLines() throws Exception {
    // Covers a comment, padding, a blank line, a line without '=', a repeated key, an empty key
    // and a signature line.
    final DefaultLicence licence = load("# comment = x\n app-id = demo \n\nno separator\ncount=1\ncount=2\n=lead\n"
        + "signature=00ff\n");
    assertEquals("demo", licence.getPropertyAsString("app-id"));
    // The later count=2 wins for lookup, yet both count lines stay in the signed bytes.
    assertEquals(Integer.valueOf(2), licence.getPropertyAsInteger("count"));
    assertNull(licence.getPropertyAsString("no separator"));
    assertNull(licence.getPropertyAsString("=lead"));
    // Comment, blank, separator-less and signature lines are dropped and padding is trimmed;
    // '=lead' comes back as '=lead=' although no getter finds it.
    assertArrayEquals("app-id=demo\ncount=1\ncount=2\n=lead=\n".getBytes(), licence.getBytes());
  }

  @Test
  public void gettersConvertValuesAndGiveNullForAMissingKey() throws Exception {
    final DefaultLicence licence = load("on=YeS\noff=true\nnumber=42\nratio=2.5\ntext=abc\nvalid-until=2027-03-04\n");
    // Per these asserts only yes, in any case, reads as true; the text true reads as false.
    assertTrue(licence.getPropertyAsBoolean("on"));
    assertFalse(licence.getPropertyAsBoolean("off"));
    assertEquals(Integer.valueOf(42), licence.getPropertyAsInteger("number"));
    assertEquals(2.5, licence.getPropertyAsDouble("ratio"), 0);
    assertThrows(NumberFormatException.class, () -> licence.getPropertyAsInteger("text"));
    assertThrows(NumberFormatException.class, () -> licence.getPropertyAsDouble("text"));
    // valid-until is in year-month-day form; Calendar.MONTH counts from zero, hence MARCH rather
    // than 3.
    final Calendar calendar = licence.getPropertyAsCalendar(Licence.VALID_UNTIL_KEY);
    assertEquals(2027, calendar.get(Calendar.YEAR));
    assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
    assertEquals(4, calendar.get(Calendar.DAY_OF_MONTH));
    assertEquals(calendar.getTime(), licence.getPropertyAsDate(Licence.VALID_UNTIL_KEY));

    // A missing key gives null from every getter rather than an exception or a default.
    assertNull(licence.getPropertyAsString("missing"));
    assertNull(licence.getPropertyAsBoolean("missing"));
    assertNull(licence.getPropertyAsInteger("missing"));
    assertNull(licence.getPropertyAsDouble("missing"));
    assertNull(licence.getPropertyAsDate("missing"));
    assertNull(licence.getPropertyAsCalendar("missing"));
  }

  @Test
  public void aMissingOrUnloadableLicenceFileIsNotValid() throws Exception {
    final LicenceChecker checker = new LicenceChecker("licence-test", null);
    // Shut down at once so that no scheduled check runs while the file is being changed.
    checker.scheduler.shutdownNow();
    final File dir = new File("etc");
    // madeDir is true only if the test created etc, so an existing directory is left in place.
    final boolean madeDir = dir.mkdir();
    final File file = new File(dir, "licence-test.licence");
    try {
      assertFalse(checker.isLicenceValid());
      Files.write(file.toPath(), "app-id=licence-test\n".getBytes());
      // A file that is present but unsigned is still rejected.
      assertFalse(checker.isLicenceValid());
    } finally {
      file.delete();
      if (madeDir) {
        dir.delete();
      }
    }
  }
}
