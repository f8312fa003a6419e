/*
 * Starts the real application through VmstatManagerTable.main on the test thread, while a starter
 * thread waits until the window is built and then queues each test's steps into the event loop.
 * The steps reach the application's private fields by reflection, press tool items found by their
 * text, and answer any dialog the press opens with a repeating timer. A failure raised on either
 * thread is stored and rethrown after main returns. Because java.awt.Robot sends real key presses,
 * the tests need a display.
 */
package com.jalvivo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvivo.manager.FileManager;
import com.jalvivo.manager.TimeManager;
import com.jalvivo.ui.layout.LogSourceLayout;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs VmstatManagerTable.main under a display (xvfb-run) and drives its widgets from inside the
 * event loop.
 */
public class VmstatManagerTableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Two header lines that the cleaning test repeats inside one log.
	 */
	private static final String PROCS = "procs -----------memory---------- ---swap--";
	private static final String TITLE = " r  b   swpd   free";

	private Display display;
	/**
	 * Set by the starter thread or by the steps, and rethrown by runApp.
	 */
	private Throwable failure;
	/**
	 * Counts the answers given during the latest fire; tests read it after generate, whose fire
	 * result is not returned.
	 */
	private int answered;

	/**
	 * Lets lambda steps throw checked exceptions.
	 */
	interface Steps {
		void run() throws Exception;
	}

	/** Starts main as a user would; the steps run in its event loop, then the window closes. */
	private void runApp(final Steps steps) throws Throwable {
		set(VmstatManagerTable.class, "thirdGraphComp", null);
		// thirdGraphComp is nulled first so that the wait loop sees the value set by this run of
		// main, not one left over from an earlier test in the same JVM.
		Thread starter = new Thread(() -> {
			try {
				// Polls every 50 ms; once main has assigned the graph composite, display and shell
				// are read as ready.
				while (get(VmstatManagerTable.class, "thirdGraphComp") == null) {
					Thread.sleep(50);
				}
				display = (Display) get(VmstatManagerTable.class, "display");
				final Shell shell = (Shell) get(VmstatManagerTable.class, "shell");
				// asyncExec runs the steps on the UI thread, the only thread allowed to touch SWT
				// widgets.
				display.asyncExec(() -> {
					try {
						shell.setSize(1200, 800); // what a window manager does with setMaximized
						steps.run();
					} catch (Throwable t) {
						failure = t;
					} finally {
						// Disposing in finally closes the window even when a step throws.
						shell.dispose();
					}
				});
			} catch (Exception e) {
				failure = e;
			}
		});
		starter.start();
		// main runs on the test thread and blocks here while the window is open.
		VmstatManagerTable.main(new String[0]);
		// join makes the starter thread's writes to failure visible before it is checked.
		starter.join();
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * Runs a widget's listeners while answering what it opens: an InputDialog gets the next of
	 * words typed into it, a message box Escape. Returns how many answers were given, 0 when
	 * nothing opened.
	 */
	private int fire(org.eclipse.swt.widgets.Widget widget, final String... words) throws Exception {
		// Robot sends Escape to native message boxes, which are not SWT shells the timer can
		// reach.
		final Robot robot = new Robot();
		answered = 0;
		// An array so that the anonymous timer can read the flag set after the press returns.
		final boolean[] done = { false };
		// The timer fires from inside whatever event loop a dialog opened, because notifyListeners
		// below does not return until the listener, and any dialog it opened, finishes.
		display.timerExec(300, new Runnable() {
			public void run() {
				if (done[0]) {
					return;
				}
				Shell dialog = null;
				// The main window has no parent shell, so a shell with a parent is taken as the
				// open InputDialog.
				for (Shell shell : display.getShells()) {
					if (shell.getParent() != null) {
						dialog = shell;
					}
				}
				if (dialog != null) {
					// In InputDialog order, child 1 is the Text and child 2 is the 확인 button; each
					// answer uses the next word.
					Control[] controls = dialog.getChildren();
					((Text) controls[1]).setText(words[answered++]);
					controls[2].notifyListeners(SWT.Selection, new Event());
				} else {
					// With no child shell, a native message box is assumed to have focus, and
					// Escape closes it.
					answered++;
					robot.keyPress(KeyEvent.VK_ESCAPE);
					robot.keyRelease(KeyEvent.VK_ESCAPE);
				}
				// Re-arming answers several dialogs in a row; the check of done at the top stops
				// the chain.
				display.timerExec(300, this);
			}
		});
		// When the listener opens nothing it returns before the first timer tick, so done is set
		// in time and answered stays 0.
		widget.notifyListeners(SWT.Selection, new Event());
		done[0] = true;
		return answered;
	}

	/**
	 * Searches depth first through nested composites and returns the first tool item whose text
	 * matches exactly, or null.
	 */
	private static ToolItem item(Composite composite, String text) {
		for (Control control : composite.getChildren()) {
			if (control instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) control).getItems()) {
					if (text.equals(item.getText())) {
						return item;
					}
				}
			} else if (control instanceof Composite && item((Composite) control, text) != null) {
				return item((Composite) control, text);
			}
		}
		return null;
	}

	/**
	 * A Class target reads a static field, passing null as the instance; only fields declared
	 * directly on that class are found.
	 */
	private static Object get(Object target, String name) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target instanceof Class ? null : target);
	}

	private static void set(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static LogSourceLayout source() throws Exception {
		return (LogSourceLayout) get(VmstatManagerTable.class, "firstTableComp");
	}

	private static Composite table() throws Exception {
		return (Composite) get(VmstatManagerTable.class, "secondTableComp");
	}

	private static Composite graph() throws Exception {
		return (Composite) get(VmstatManagerTable.class, "thirdGraphComp");
	}

	private static int selectedTab() throws Exception {
		return ((TabFolder) get(VmstatManagerTable.class, "rootTabFolder")).getSelectionIndex();
	}

	private File write(String... lines) throws Exception {
		File log = new File(tmp.getRoot(), "vm.log");
		Files.write(log.toPath(), Arrays.asList(lines));
		return log;
	}

	/** What openFileChooser does with the chosen file, without the native file dialog. */
	private void open(File log) throws Exception {
		// Both data fields get the same Vector instance.
		Vector lines = FileManager.openFile(log.getPath());
		set(VmstatManagerTable.class, "sourceData", lines);
		set(VmstatManagerTable.class, "changedData", lines);
		set(VmstatManagerTable.class, "filePosition", log.getPath());
		source().setLogSourceTable(lines);
		source().setFileName(log.getName());
	}

	private static List<String> rows(Table table) {
		Vector<String> rows = new Vector<String>();
		for (TableItem item : table.getItems()) {
			rows.addElement(item.getText());
		}
		return rows;
	}

	private void generate(String hour, String min, String gap) throws Exception {
		((Text) get(source(), "hourText")).setText(hour);
		((Text) get(source(), "minText")).setText(min);
		((Text) get(source(), "gapText")).setText(gap);
		fire(item(source(), "데이터 생성"));
	}

	/**
	 * Opens a clean log of count rows, where the us column of row i is 10 + i, generates it from
	 * 13:05 every ten seconds and checks us. Returns the times.
	 */
	private String[] rowsWithUsChecked(int count) throws Exception {
		String[] lines = new String[count + 1];
		lines[0] = "r b us";
		for (int row = 0; row < count; row++) {
			// Row i reads "i%3 0 10+i", so for 12 rows the last line is "2 0 21".
			lines[row + 1] = (row % 3) + " 0 " + (10 + row);
		}
		open(write(lines));
		generate("13", "5", "10");
		((TableItem[]) get(table(), "titleSelItems"))[2].setChecked(true);
		// Index 2 of titleSelItems, set above, is the us column; checking it makes the graph and
		// export use us. Tests index the returned times from 0 for the first data row.
		return TimeManager.getTimeLists(count + 1, 13, 5, 10);
	}

	/** Draws the whole range of the checked columns and returns the canvas once it is painted. */
	private Control paintedGraph() throws Exception {
		fire(item(table(), "전체 구간으로 그래프 생성"));
		Control canvas = (Control) get(graph(), "canvas");
		// Painting happens only while events are dispatched, so events are pumped until
		// canvasWidth becomes nonzero, for at most 10 seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while ((Integer) get(graph(), "canvasWidth") == 0 && System.currentTimeMillis() < deadline) {
			canvas.redraw();
			canvas.update();
			display.readAndDispatch();
		}
		return canvas;
	}

	@Test
	public void sourceTabCleaningJobs() throws Throwable {
		runApp(() -> {
			open(write(PROCS, TITLE, " 1  0      0   100", "garbage", PROCS, TITLE, " 2  0      0   300"));
			Table lines = source().logSourceTable;

			// Row 3 is "garbage".
			lines.setSelection(3);
			fire(item(source(), "선택한 라인 삭제"));
			assertEquals(Arrays.asList(PROCS, TITLE, " 1  0      0   100", PROCS, TITLE, " 2  0      0   300"),
					rows(lines));
			assertTrue(VmstatManagerTable.dataChangeFlag);

			lines.setSelection(0);
			fire(item(source(), "선택한 라인과 같은 라인 모두 삭제"));
			// Removing every line equal to PROCS is also expected to trim the remaining lines.
			assertEquals(Arrays.asList(TITLE.trim(), "1  0      0   100", TITLE.trim(), "2  0      0   300"),
					rows(lines));

			fire(item(source(), "첫 라인(Title)과 같은 라인 모두 삭제"));
			// Only the first title line stays.
			assertEquals(Arrays.asList(TITLE.trim(), "1  0      0   100", "2  0      0   300"), rows(lines));
		});
	}

	@Test
	public void generateDataFillsTableTab() throws Throwable {
		runApp(() -> {
			// Three data rows every 30 seconds from 23:59 cross midnight, so the third row is
			// expected as Day2_00:00:00.
			open(write(TITLE, " 1  0      0   100", " 3  0      0   300", " 2  1      0   200"));
			generate("23", "59", "30");

			// Generating data is expected to switch to the table tab.
			assertEquals(1, selectedTab());
			Table logTable = (Table) get(table(), "logTable");
			assertEquals(3, logTable.getItemCount());
			assertEquals("Day1_23:59:00", logTable.getItem(0).getText(0));
			assertEquals("Day2_00:00:00", logTable.getItem(2).getText(0));
			// Column 0 holds the time, so column 4 is free, the fourth field; row 1 has 300 there.
			assertEquals("300", logTable.getItem(1).getText(4));
			TableItem[] minMax = (TableItem[]) get(table(), "titleSelItems");
			// Each titleSelItems row gives the column name in cell 1, then min and max as doubles
			// in cells 2 and 3; the r values 1, 3 and 2 give 1.0 and 3.0.
			assertEquals("r", minMax[0].getText(1));
			assertEquals("1.0", minMax[0].getText(2));
			assertEquals("3.0", minMax[0].getText(3));
			assertEquals("0.0", minMax[1].getText(2));
			assertEquals("1.0", minMax[1].getText(3));
			assertEquals("100.0", minMax[3].getText(2));
			assertEquals("300.0", minMax[3].getText(3));
		});
	}

	@Test
	public void sourceTabMistakesAnswerWithMessage() throws Throwable {
		runApp(() -> {
			// With no file loaded, the press is expected to answer with a message.
			assertTrue(fire(item(source(), "첫 라인(Title)과 같은 라인 모두 삭제")) > 0);

			// The x makes row 2 non-numeric.
			open(write(TITLE, " 1  0      0   100", " 2  0      x   300", " 3  0      0   400"));
			Table lines = source().logSourceTable;
			lines.deselectAll();
			assertTrue(fire(item(source(), "선택한 라인 삭제")) > 0);
			assertTrue(fire(item(source(), "선택한 라인과 같은 라인 모두 삭제")) > 0);
			assertEquals(4, lines.getItemCount());

			// A non-numeric start minute is expected to give a message and leave the source tab
			// shown.
			generate("13", "five", "10");
			assertTrue(answered > 0);
			assertEquals(0, selectedTab());

			// Valid numbers still give a message here, with the source tab kept and row 2, the one
			// holding x, selected.
			generate("13", "5", "10");
			assertTrue(answered > 0);
			assertEquals(0, selectedTab());
			assertArrayEquals(new int[] { 2 }, lines.getSelectionIndices());
		});
	}

	@Test
	public void tableTabGraphsAndExport() throws Throwable {
		runApp(() -> {
			String[] times = rowsWithUsChecked(12);

			Table logTable = (Table) get(table(), "logTable");
			// Selects rows 0 to 10, and the Selection event lets the table's listener record that
			// range.
			logTable.setSelection(0, 10);
			logTable.notifyListeners(SWT.Selection, new Event());
			fire(item(table(), "선택한 구간의 그래프 생성"));
			assertEquals(2, selectedTab());
			// Eleven times match the 11 selected rows, and graphData[0][0] is the us value of row
			// 0, 10.
			assertArrayEquals(Arrays.copyOf(times, 11), (String[]) get(graph(), "timeData"));
			assertEquals(10, ((int[][]) get(graph(), "graphData"))[0][0]);

			fire(item(table(), "전체 구간으로 그래프 생성"));
			assertArrayEquals(Arrays.copyOf(times, 12), (String[]) get(graph(), "timeData"));

			assertTrue(fire(item(table(), "Excel Export")) > 0);
			String xls = new String(Files.readAllBytes(new File(tmp.getRoot(), "vm.log.date.xls").toPath()));
			// A title row plus 12 data rows gives 13 tr tags.
			assertEquals(13, xls.split("<tr>").length - 1);
			assertTrue(xls.contains(times[11]));

			// A range chosen in a longer file is forgotten when a shorter one is generated.
			open(write(TITLE, " 1  0      0   100", " 3  0      0   300"));
			generate("13", "5", "10");
			((TableItem[]) get(table(), "titleSelItems"))[0].setChecked(true);
			// The range from the 12-row file no longer fits 2 rows, so a single message answer is
			// expected and the table tab stays shown.
			assertEquals(1, fire(item(table(), "선택한 구간의 그래프 생성")));
			assertEquals(1, selectedTab());
		});
	}

	@Test
	public void graphSectionToLastRowExportsUnderTypedWord() throws Throwable {
		runApp(() -> {
			String[] times = rowsWithUsChecked(12);
			Control canvas = paintedGraph();
			// increX is the horizontal pixel step between rows, which is used to place the clicks.
			double increX = (Double) get(graph(), "increX");
			Event click = new Event();
			click.button = 1;
			click.y = 100;
			click.x = (int) (33 + 1.5 * increX); // row 2
			// The first left-button MouseUp marks a section start, and the second marks its end.
			canvas.notifyListeners(SWT.MouseUp, click);
			click.x = (int) (33 + 11.5 * increX); // row 12, the last
			canvas.notifyListeners(SWT.MouseUp, click);
			Table sections = (Table) get(graph(), "selectedSectionTable");
			assertEquals(times[1], sections.getItem(0).getText(0));
			assertEquals(times[11], sections.getItem(0).getText(1));

			// An empty 확인 asks again, the word names the file, and the message is closed.
			fire(item(graph(), "선택 구간 Data Excel로 Export"), "", "sec");
			// The export is expected in VmstatResults beside the log, named from the log name and
			// the typed word.
			File xls = new File(tmp.getRoot(), "VmstatResults" + File.separator + "vm.log.sec.date.xls");
			String text = new String(Files.readAllBytes(xls.toPath()));
			assertEquals(11, text.split("<tr>").length - 1);
			assertTrue(text.contains(times[1]) && text.contains(times[10]) && text.contains(">11</td>"));
			// Of the section times[1] to times[11], the file is expected to hold rows from
			// times[1] through times[10], 10 rows under the title, and the us value 11 of row 2.
			assertFalse(text.contains(times[0]) || text.contains(times[11]));

			// A file that can't be written gets no completion message.
			new File(xls.getParentFile(), "vm.log.busy.date.xls").mkdir();
			// A folder with the output file's name stops the write, so only the InputDialog is
			// answered.
			assertEquals(1, fire(item(graph(), "선택 구간 Data Excel로 Export"), "busy"));

			// Deleting the checked section drops a pending start with its row.
			canvas.notifyListeners(SWT.MouseUp, click);
			sections.getItem(0).setChecked(true);
			fire(item(graph(), "선택한 열 삭제"));
			// The click above left a pending start, and deleting the checked row is expected to
			// leave the table empty.
			assertEquals(0, sections.getItemCount());
		});
	}

	@Test
	public void denseGraphPicksNoRowOnYAxis() throws Throwable {
		runApp(() -> {
			// With 1000 rows, the points sit closer together than a pixel.
			rowsWithUsChecked(1000);
			Control canvas = paintedGraph();
			Event click = new Event();
			click.button = 1;
			click.y = 100;
			click.x = 30;
			canvas.notifyListeners(SWT.MouseMove, click);
			canvas.notifyListeners(SWT.MouseUp, click);
			// A click at x = 30 is expected to select no section.
			assertEquals(0, ((Table) get(graph(), "selectedSectionTable")).getItemCount());
		});
	}
}
