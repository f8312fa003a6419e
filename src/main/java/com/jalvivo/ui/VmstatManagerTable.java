/*
 * Runs an SWT desktop window that loads a vmstat-style text log, lets the user prune lines,
 * converts what remains into a timed numeric table and shows it on three tabs: raw source, table
 * and graph. All state is static and shared between the menu handlers and the public static
 * methods: the loaded path, the raw and edited line vectors, and per-column minimum and maximum
 * values. Control runs from openFileChooser, which fills the lines, through the remove methods
 * that edit them, to generateData, which builds the table and ranges. drawGraph then reuses the
 * ranges that generateData left behind.
 */
package com.jalvivo.ui;

import com.jalvivo.manager.ExcelExporter;
import com.jalvivo.manager.FileManager;
import com.jalvivo.manager.TimeManager;
import com.jalvivo.ui.layout.LogGraphLayout;
import com.jalvivo.ui.layout.LogSourceLayout;
import com.jalvivo.ui.layout.LogTableLayout;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class VmstatManagerTable {

  private static final String version = "2008.11.14";

  private static Display display;

  private static Shell shell;

  /**
   * Full path of the most recently loaded log; generateData splits it into folder and file name
   * for its output files, and it is passed on to the table and graph tabs.
   */
  private static String filePosition;

  /**
   * Starting folder for the open dialog; replaced by the saved folder when that still exists, and
   * by the folder of each opened file.
   */
  private static String FILTER_PATH = "C:/";
  private static String SEP = System.getProperty("file.separator");
  /**
   * Subfolder, created beside the log file, that receives the Excel export.
   */
  private static String DIR_NAME = "VmstatResults";

  private static final String[] filterExtensions = new String[] {"*.*"};

  private static LogSourceLayout firstTableComp;
  private static LogTableLayout secondTableComp;
  private static LogGraphLayout thirdGraphComp;

  private static Vector sourceData;

  /**
   * Working copy that the remove methods edit and generateData reads; right after a file is opened
   * it is the same Vector object as sourceData, so in-place removals change both until a remove
   * method replaces it.
   */
  private static Vector changedData;

  /**
   * One slot per data column, index 0 being the first column after Time; filled by generateData
   * and reused by drawGraph.
   */
  private static double minValue[], maxValue[];

  /**
   * Public so other classes can set it; here it is only read by the tab selection listener.
   */
  public static boolean dataChangeFlag = false;

  private static TabFolder rootTabFolder;
  private static TabItem logSourceItem1;
  private static TabItem logTableItem2;
  private static TabItem logGraphItem3;

  /**
   * Builds the menu bar and the three tabs, then runs the SWT event loop until the shell is
   * disposed, after which the display is released.
   */
  public static void main(String[] args) {

    display = new Display();
    shell = new Shell(display);
    shell.setMaximized(true);
    shell.setLayout(new FillLayout());

    shell.setText("Vmstat Manager v. " + version);

    setMenu();

    setMainScreen();

    shell.pack();
    shell.open();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    exit();
  }

  private static void exit() {
    display.dispose();
  }

  /**
   * 최상단 메뉴 구성
   */
  private static void setMenu() {
    // 한 개의 메뉴바
    Menu menu = new Menu(shell, SWT.BAR);
    shell.setMenuBar(menu);

    // File 메뉴
    final MenuItem file = new MenuItem(menu, SWT.CASCADE);
    final Menu filemenu = new Menu(shell, SWT.DROP_DOWN);
    file.setText("파일");
    file.setMenu(filemenu);

    // OpenItem
    final MenuItem openItem = new MenuItem(filemenu, SWT.PUSH);
    openItem.setText("로그파일  열기...");
    openItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        openFileChooser();
      }
    });

    // ExitItem
    final MenuItem exitItem = new MenuItem(filemenu, SWT.PUSH);
    exitItem.setText("나가기");
    exitItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {

        // Disposes the display directly rather than closing the shell first.
        exit();

      }
    });

    // Statics Menu
    final Menu staticsmenu = new Menu(shell, SWT.DROP_DOWN);
    final MenuItem statics = new MenuItem(menu, SWT.CASCADE);
    statics.setText("부가기능");
    statics.setMenu(staticsmenu);

    MenuItem staticsItem = new MenuItem(staticsmenu, SWT.PUSH);
    staticsItem.setText("...1");
    staticsItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        System.out.println("Statics Action performed!");

      }
    });

    MenuItem newScriptItem = new MenuItem(staticsmenu, SWT.PUSH);
    newScriptItem.setText("...2");
    newScriptItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        System.out.println("Statics Action performed!");

      }
    });
  }

  /**
   * Tab creation order fixes the indices used elsewhere: 0 is the raw log, 1 the table and 2 the
   * graph, matching the setSelection calls in openFileChooser, generateData and drawGraph.
   */
  private static void setMainScreen() {

    // Tab Folder
    rootTabFolder = new TabFolder(shell, SWT.NONE);

    logSourceItem1 = new TabItem(rootTabFolder, SWT.NONE);
    logSourceItem1.setText("로그 원본");
    firstTableComp = new LogSourceLayout(rootTabFolder, SWT.NONE);
    logSourceItem1.setControl(firstTableComp);

    logTableItem2 = new TabItem(rootTabFolder, SWT.NONE);
    logTableItem2.setText("로그 테이블");
    secondTableComp = new LogTableLayout(rootTabFolder, SWT.NONE);
    logTableItem2.setControl(secondTableComp);

    logGraphItem3 = new TabItem(rootTabFolder, SWT.NONE);
    logGraphItem3.setText("로그 그래프");
    thirdGraphComp = new LogGraphLayout(rootTabFolder, SWT.NONE);
    logGraphItem3.setControl(thirdGraphComp);

    rootTabFolder.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Only a console notice; nothing is reloaded when the tab changes.
        if (dataChangeFlag) {
          System.out.println("Data Changed");
        }
      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });

  }

  /**
   * 첫번째 테이블에서 선택한 데이터 라인 삭제 처리
   */
  public static Vector removeSelectedLines(int[] intArr) {

    // Walks the indices from last to first so that each removal does not shift the positions still
    // to be removed; this holds when the array is ascending, e.g. {1, 4} removes element 4 and
    // then element 1.
    for (int loop = (intArr.length - 1); loop >= 0; loop--) {
      changedData.removeElementAt(intArr[loop]);
    }

    return changedData;
  }

  /**
   * 첫번째 테이블에서 선택한 데이터 라인과 동일한 데이터 라인 삭제 처리
   */
  public static Vector removeLoopLines(final int index) {
    // Keeps every line whose trimmed text differs from the chosen one, so the chosen line and all
    // its duplicates go; kept lines are stored trimmed.
    Vector newData = new Vector();
    String checkData = changedData.elementAt(index).toString().trim();

    for (int loop = 0; loop < changedData.size(); loop++) {
      String temp = changedData.elementAt(loop).toString().trim();
      if (!checkData.equals(temp)) {
        newData.addElement(temp);
      }
    }

    changedData = newData;

    return newData;
  }

  /**
   * 첫번째 테이블에서 첫라인과 동일한 데이터 라인 삭제 처리
   */
  public static Vector removeLoopTitleLines() {
    Vector newData = new Vector();
    String checkData = changedData.elementAt(0).toString().trim();

    // The header is kept once at the front, then the loop drops every copy of it, including the
    // one at index 0, so repeated header lines vanish while one stays. An empty changedData makes
    // elementAt(0) throw.
    newData.addElement(checkData);

    for (int loop = 0; loop < changedData.size(); loop++) {
      String temp = changedData.elementAt(loop).toString().trim();
      if (!checkData.equals(temp)) {
        newData.addElement(temp);
      }
    }

    changedData = newData;

    return newData;
  }

  /**
   * 실제 사용될 데이터를 생성한다.
   */
  public static void generateData(int hour, int min, int gap) {

    // The first element is the header: its space-separated tokens, after a leading Time column,
    // name the columns, e.g. "r b swpd" gives Time, r, b, swpd and titleSize 4.
    String title = changedData.elementAt(0).toString().trim();

    StringTokenizer st = new StringTokenizer(title, " ");
    Vector<String> titles = new Vector<String>();
    titles.addElement("Time");

    while (st.hasMoreTokens()) {
      String temp = st.nextToken();
      titles.addElement(temp);
    }

    // get Time lists
    String[] timeArray = TimeManager.getTimeLists(changedData.size(), hour,
        min, gap);

    int titleSize = titles.size();
    int changedDataSize = changedData.size();
    int currentLine = 0;

    Vector generatedResult = new Vector();
    generatedResult.addElement(titles);

    // Sized titleSize, though only the first titleSize - 1 slots, one per data column, are
    // written.
    minValue = new double[titleSize];
    maxValue = new double[titleSize];

    try {

      // Collects the header once plus each accepted data line as read; this is what gets written
      // to the text and Excel files.
      Vector tempSave = new Vector();
      tempSave.addElement(title);

      // Advances only for data rows, so time labels stay consecutive when header copies are
      // skipped; the label list is sized to all lines and cannot run short.
      int timeCnt = 0;
      for (int loop = 0; loop < changedDataSize; loop++) {

        // One-based so the error message counts lines from 1, and currentLine - 1 is the source
        // table row to select.
        currentLine = loop + 1;

        String tempLine = changedData.elementAt(loop).toString().trim();

        if (!tempLine.equals(title)) {
          StringTokenizer stx = new StringTokenizer(tempLine, " ");

          String datas[] = new String[titleSize + 1];
          datas[0] = timeArray[timeCnt++];

          // Reads exactly one token per header column; extra tokens are ignored and a short line
          // throws NoSuchElementException. With the example header, "1 0 300" becomes a time
          // label, 1, 0, 300.
          for (int inLoop = 1; inLoop < titleSize; inLoop++) {

            String temp = stx.nextToken();

            datas[inLoop] = temp;

            double tempDouble = Double.parseDouble(temp);

            // The first line after a header at index 0 seeds each range, so comparisons start from
            // real values rather than the arrays' initial zeros.
            if (loop == 1) {

              minValue[inLoop - 1] = tempDouble;
              maxValue[inLoop - 1] = tempDouble;

            }

            if (tempDouble < minValue[inLoop - 1]) {
              minValue[inLoop - 1] = tempDouble;
            } else if (tempDouble > maxValue[inLoop - 1]) {
              maxValue[inLoop - 1] = tempDouble;
            }
          }

          tempSave.addElement(tempLine);
          generatedResult.addElement(datas);

        }
      }

      int result =
          showConfirmMessage("변환된 결과를 Excel 파일 및 Text 파일로 생성하시겠습니까 ?\n\n시간을 포함시키고 싶을 경우 다음페이지에서 \"Excel Export\"를 클릭하시기 바랍니다.");

      // Files are written only on confirmation; the table and graph are refreshed either way.
      if (result == SWT.OK) {
        // The .filtered text file goes beside the log, while the Excel file goes into the DIR_NAME
        // subfolder, which is created if absent.
        String dirs = filePosition.substring(0, filePosition.lastIndexOf(SEP));
        String fileNm = filePosition.substring(filePosition.lastIndexOf(SEP) + 1);

        if (!(new File(dirs + SEP + DIR_NAME).isDirectory())) {
          (new File(dirs + SEP + DIR_NAME)).mkdir();
        }
        
        FileManager.writeFile(dirs + SEP + fileNm + ".filtered",
            tempSave);

        ExcelExporter.exportToExcel(dirs + SEP + DIR_NAME + SEP + fileNm, tempSave);
      }

      secondTableComp.setTableValue(generatedResult, minValue, maxValue,
          filePosition, timeArray);

      thirdGraphComp.initialize();

      rootTabFolder.setSelection(1);

    } catch (NumberFormatException nfe) {

      // Both a non-numeric token and a too-short line end here; the table and graph are not
      // refreshed and the offending row is selected in the source tab.
      showMessage((currentLine) + "Line의 Data에 숫자 이외의 값이 있습니다.");

      firstTableComp.logSourceTable.setSelection(currentLine - 1);
    } catch (NoSuchElementException nsee) {

      showMessage((currentLine) + "Line의 Data에 숫자 이외의 값이 있습니다.");

      firstTableComp.logSourceTable.setSelection(currentLine - 1);
    } catch (Exception e) {
      // Other failures, such as errors while writing files, only print a stack trace.
      e.printStackTrace();
    }
  }

  /**
   * Expects generateData to have run, since it passes on the minValue and maxValue that
   * generateData computed.
   */
  public static void drawGraph(Vector data, int[] intArr) {
    rootTabFolder.setSelection(2);

    thirdGraphComp.initialize();

    thirdGraphComp.setData(data, filePosition, minValue, maxValue, intArr);
  }

  /**
   * 로그 파일을 선택하고 파일을 로딩한다.
   */
  private static void openFileChooser() {
    FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
    fileDialog.setText("로그파일을 선택하세요 !!!");
    // 이전 작업에 이어서 선택폴더를 재설정한다.
    String tempFile = FileManager.loadPath();
    // The saved folder is used only if it still exists as a directory; otherwise the previous
    // FILTER_PATH stays.
    if ((tempFile != null) && (new File(tempFile).isDirectory())) {
      FILTER_PATH = tempFile;
    }
    fileDialog.setFilterPath(FILTER_PATH);
    fileDialog.setFilterExtensions(filterExtensions);
    String selectedlog = fileDialog.open();
    // null means the dialog was cancelled, so nothing changes.
    if (selectedlog == null) {
      return;
    }
    try {
      // If reading fails, no state has changed yet; the user only sees the exception message.
      sourceData = FileManager.openFile(selectedlog);

      filePosition = selectedlog;

      // 기존 로딩된 테이블 데이터를 삭제
      secondTableComp.initialize();

      // Table and graph from the previous file are cleared before the new lines appear in the
      // source tab.
      thirdGraphComp.initialize();

      firstTableComp.setLogSourceTable(sourceData);

      changedData = sourceData;

      rootTabFolder.setSelection(0);

      // The name is split on SEP. With no separator, idx is -1: the whole path becomes the shown
      // name, and the folder is not remembered.
      int idx = selectedlog.lastIndexOf(SEP);

      firstTableComp.setFileName(selectedlog.substring(idx + 1));

      if (idx != -1) {
        FILTER_PATH = selectedlog.substring(0, idx);
        // 파일 마지막 선택 위치 파일에 저장
        FileManager.savePath(FILTER_PATH);
      }

    } catch (Exception e) {
      showMessage("정상적으로 파일을 불러들이지 못했습니다. \n\nMessage : "
          + e.getMessage());
    }

  }

  /**
   * Blocks until the user dismisses the box.
   */
  private static void showMessage(String message) {
    MessageBox dialog = new MessageBox(shell, SWT.OK);
    dialog.setMessage(message);
    dialog.open();
  }

  /**
   * Returns SWT.OK or SWT.CANCEL depending on the button pressed; generateData writes files only
   * on SWT.OK.
   */
  private static int showConfirmMessage(String message) {
    MessageBox dialog = new MessageBox(shell, SWT.OK | SWT.CANCEL);
    dialog.setMessage(message);
    return dialog.open();
  }
}
