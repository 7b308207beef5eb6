/*
 * Checks that Logger writes nothing for info at its default level and writes an error as one
 * formatted line to the file at logFilePath.
 */
package com.sk.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void errorsAreAppendedToEslogAndInfoIsBelowTheDefaultLevel() throws Exception {
		File log = new File(Logger.logFilePath);
		log.getParentFile().mkdirs();
		log.delete();

		Logger.info("quiet");
		assertFalse(log.exists());

		Logger.error("loud");
		String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// The line is [L] the level E, [V] a fixed string, [T] two-digit time fields and [M] the
		// message; the written text is the failure message.
		assertTrue(written, written.matches("\\[L\\]E-\\[V\\]201308293\\.2\\.12-\\[T\\]\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d-\\[M\\]loud\n"));
	}
}
