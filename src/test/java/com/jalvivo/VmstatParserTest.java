/*
 * Writes small vmstat logs into a temporary folder and runs each parser on the folder path and the
 * file name. Each test then compares the lines the parser left in "<name>.filtered.log" in the
 * same folder. A true result from parse means success, and a log shorter than the parser's header
 * is expected to give false.
 */
package com.jalvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VmstatParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<String> filtered(String name) throws Exception {
		return Files.readAllLines(new File(tmp.getRoot(), name + ".filtered.log").toPath());
	}

	private void write(String name, String... lines) throws Exception {
		Files.write(new File(tmp.getRoot(), name).toPath(), Arrays.asList(lines));
	}

	@Test
	public void aixKeepsThirdLineOnceAndDropsRepeatsOfTheFirstThree() throws Exception {
		// Of this log only the column-title line and the two data rows may remain; the
		// configuration, blank and dash lines and the repeated header are expected to be dropped.
		write("aix.log", "System configuration: lcpu=2", "", " r  b   avm   fre", "----- -----",
				" 1  0  100  200", "", " r  b   avm   fre", " 2  0  110  210", "System configuration: lcpu=2");
		assertTrue(new AIXVmstatParser().parse(tmp.getRoot().getPath(), "aix.log"));
		assertEquals(Arrays.asList(" r  b   avm   fre", " 1  0  100  200", " 2  0  110  210"), filtered("aix.log"));
	}

	@Test
	public void hpSunKeepsSecondLineOnceAndTrimsEveryLine() throws Exception {
		// The repeated header lines carry trailing spaces and lack leading ones, so they only
		// match the first header after trimming.
		write("db.txt", "   procs   memory", "  r b w   swap  free", " 0 0 0 1000 2000", "procs   memory  ",
				"r b w   swap  free  ", " 1 0 0 1100 2100  ");
		assertTrue(new HPSunVmstatParser().parse(tmp.getRoot().getPath(), "db.txt"));
		assertEquals(Arrays.asList("r b w   swap  free", "0 0 0 1000 2000", "1 0 0 1100 2100"), filtered("db.txt"));
	}

	@Test
	public void logTooShortForItsHeaderFails() throws Exception {
		// Two lines cannot hold the AIX header, and one line cannot hold the HP/Sun header.
		write("short.log", "System configuration: lcpu=2", "");
		assertFalse(new AIXVmstatParser().parse(tmp.getRoot().getPath(), "short.log"));
		write("short.txt", "   procs   memory");
		assertFalse(new HPSunVmstatParser().parse(tmp.getRoot().getPath(), "short.txt"));
	}
}
