/*
 * Checks the HTML table text that ExcelExporter writes to "<name>.xls" from whitespace-separated
 * lines, and to "<name>.date.xls" from a header Vector followed by String arrays. The expected
 * markup is built from tags in config/onelinedefine.txt, so the tests follow that file rather than
 * fixed strings. The later tests expect false when a row has fewer fields than the header or when
 * the file cannot be created.
 */
package com.jalvivo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelExporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Loaded once for each test instance; tag throws NullPointerException when a key is missing
	 * from this map.
	 */
	private final HashMap tags = FileManager.openPropertyFile("config/onelinedefine.txt");

	private String tag(String key) {
		return tags.get(key).toString();
	}

	/** A title row then data rows, each cell written with its config tag. */
	private String rows(String[]... cells) {
		StringBuffer sb = new StringBuffer();
		for (int row = 0; row < cells.length; row++) {
			sb.append(tag("tr"));
			for (String cell : cells[row]) {
				// Row 0 uses the tdtitle tag and later rows use tddata; e.g. rows({"a"}, {"1"})
				// gives tr, tdtitle, "a</td>\n</tr>\n", then tr, tddata, "1</td>\n</tr>\n".
				sb.append(tag(row == 0 ? "tdtitle" : "tddata")).append(cell).append("</td>\n");
			}
			sb.append("</tr>\n");
		}
		return sb.toString();
	}

	private static int count(String text, String part) {
		// The limit of -1 keeps trailing empty pieces, so pieces minus one is the number of
		// matches: "x<col>y<col>" splits into 3 pieces and gives 2. Pattern.quote makes the tag's
		// characters literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void exportToExcelWritesWhitespaceSeparatedTable() throws Exception {
		String name = new File(tmp.getRoot(), "vm.log").getPath();
		Vector data = new Vector();
		data.addElement(" r  b  us");
		data.addElement(" 1  0  5");
		// This row has one field more than the title; the expected table has only three cells per
		// row, so the title row fixes the column count.
		data.addElement(" 2  0  7 extra");
		assertTrue(ExcelExporter.exportToExcel(name, data));

		// The output path is the given name with ".xls" appended.
		String xls = new String(Files.readAllBytes(new File(name + ".xls").toPath()));
		assertTrue(xls.startsWith(tag("html")));
		assertEquals(3, count(xls, tag("col")));
		assertTrue(xls.contains(rows(new String[] { "r", "b", "us" }, new String[] { "1", "0", "5" },
				new String[] { "2", "0", "7" })));
		assertTrue(xls.trim().endsWith("</table>\n</body>\n</html>"));
	}

	@Test
	public void exportToExcelWithDateWritesHeaderVectorAndRows() throws Exception {
		String name = new File(tmp.getRoot(), "vm.log").getPath();
		Vector header = new Vector();
		header.addElement("Time");
		header.addElement("us");
		Vector data = new Vector();
		data.addElement(header);
		// Each array has a null third element, but the header has two entries, so only two cells
		// per row are expected.
		data.addElement(new String[] { "Day1_13:05:00", "5", null });
		data.addElement(new String[] { "Day1_13:05:10", "7", null });
		assertTrue(ExcelExporter.exportToExcelWithDate(name, data));

		String xls = new String(Files.readAllBytes(new File(name + ".date.xls").toPath()));
		assertEquals(2, count(xls, tag("col")));
		assertTrue(xls.contains(rows(new String[] { "Time", "us" }, new String[] { "Day1_13:05:00", "5" },
				new String[] { "Day1_13:05:10", "7" })));
	}

	@Test
	public void rowShorterThanHeaderFails() {
		String name = new File(tmp.getRoot(), "short").getPath();
		Vector data = new Vector();
		data.addElement("r b us");
		// Two fields against a three-field title.
		data.addElement("1 0");
		assertFalse(ExcelExporter.exportToExcel(name, data));

		Vector header = new Vector();
		header.addElement("Time");
		header.addElement("us");
		data = new Vector();
		data.addElement(header);
		// One element against a two-entry header.
		data.addElement(new String[] { "Day1_13:05:00" });
		assertFalse(ExcelExporter.exportToExcelWithDate(name, data));
	}

	@Test
	public void unwritableFileFails() {
		// The "missing" folder is never created, so the output file cannot be opened.
		String name = new File(tmp.getRoot(), "missing" + File.separator + "vm.log").getPath();
		Vector data = new Vector();
		data.addElement("r b us");
		assertFalse(ExcelExporter.exportToExcel(name, data));

		Vector header = new Vector();
		header.addElement("Time");
		data = new Vector();
		data.addElement(header);
		assertFalse(ExcelExporter.exportToExcelWithDate(name, data));
	}
}
