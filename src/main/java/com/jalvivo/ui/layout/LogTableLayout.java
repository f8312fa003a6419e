/*
 * Shows a parsed log file as a table and lets the user pick columns and a row range to graph, or
 * export the whole file. The constructor stacks three regions with FormLayout: a tool bar on top,
 * a message strip holding the start and end time labels, and below that a check-box column picker
 * beside the data table. setTableValue loads a file and first calls initialize to drop the
 * previous file's columns, rows and range. Selecting rows in the data table sets startPos and
 * endPos. The tool-bar handlers read those positions, changedData and the checked picker rows,
 * then pass them to VmstatManagerTable.drawGraph or to ExcelExporter.
 */
package com.jalvivo.ui.layout;

import com.jalvivo.manager.ExcelExporter;
import com.jalvivo.ui.VmstatManagerTable;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Vmstat Manager Table에 File을 Open하였을때 나오는 Table에 대한 Layout
 * Parsing된 File의 내용을 Table로 보여주며, Check된 항목에 대한 Line Graph를 그려준다.
 */
public class LogTableLayout extends Composite {
	private CoolBar logSourcebar;
	private Table logTable;
	private Table titleSelectTable;
	private Label messageLabel;
	private TableItem[] tableItems;
	/**
	 * Element 0 is a Vector of column titles and each later element is one row's String[] of cell
	 * texts. It is null until a file is loaded, and every tool-bar handler and the table listener
	 * returns early while it is null.
	 */
	private Vector changedData; // Display되는 Vector
	/**
	 * Read at the selected table row index, so it needs one entry per displayed row.
	 */
	private String[] timeData;
	private String fileName;
	private String messageString = "구간의 그래프를 보고 싶은 경우 Shift를 눌러 구간을 지정하고,  \n \"선택한 구간의 그래프 생성\"을 클릭하세요.";

	TableColumn[] titles;
	TableColumn[] titleSelCols;
	TableItem[] titleSelItems; // Check Box가 생성되는 Table Item(No, vmstat data의 첫 Title 제외)
	String[] titleString; // TableColumn의 title 배열

	// Time값이 보이는 Label
	Label startLabel;
	Label endLabel;
	Composite messageComp;

	// Graph Position 저장 변수
	int startPos = 0;
	/**
	 * Both hold table row indices, not changedData indices. An endPos of 0 means no range end has
	 * been chosen, which the selected-range button rejects because startPos >= endPos.
	 */
	int endPos = 0;

	public LogTableLayout(Composite parent, int style) {
		super(parent, style);
		FormLayout layout = new FormLayout();
		setLayout(layout);

		// setMiddleLayout attaches to logSourcebar and setBottomTableLayout attaches to
		// messageComp, so these calls must run in this order.
		setLogSourceBarLayout(); // CoolBar Layout setting
		setMiddleLayout(); // Message setting
		setBottomTableLayout(); // Bottom Table Layout setting
	}

	public void initialize() {
		changedData = null;
		fileName = null;

		// Rows are removed before the columns they fill are disposed, and both column arrays are
		// nulled so the next load rebuilds them.
		logTable.removeAll(); // main Table의 data 초기화!

		titleSelectTable.removeAll();

		if (titleSelCols != null) {
			for (int loop = 0; loop < titleSelCols.length; loop++) {
				titleSelCols[loop].dispose();
			}
			titleSelCols = null;
		}

		if (titles != null) {
			for (int loop = 0; loop < titles.length; loop++) {
				titles[loop].dispose();
			}
			titles = null;
		}
		timeData = null;
		// A range chosen in the earlier file does not fit the new one.
		startPos = 0;
		endPos = 0;
		startLabel.setText("시작시간 : ");
		endLabel.setText("~ 종료시간 : ");
	}

	/**
	 * datas must carry the header Vector at index 0. minValue and maxValue are indexed by column
	 * minus one, because column 0 gets no picker row.
	 */
	public void setTableValue(Vector datas, double[] minValue, double[] maxValue, String fName,
			String[] timeDatas) {

		initialize();

		changedData = datas;
		fileName = fName;
		timeData = timeDatas;

		// Counts the header too, so the table receives dataSize - 1 rows.
		int dataSize = datas.size(); // Table의 row 개수

		Vector title = (Vector) datas.elementAt(0); // Table의 Column 항목들
		int titleSize = title.size(); // Table의 Column 개수

		// SelectTable에 TableColumn을 삽입
		titleSelCols = new TableColumn[4];
		// Check Box의 TableColumn 생성
		titleSelCols[0] = new TableColumn(titleSelectTable, SWT.LEFT);
		titleSelCols[0].setWidth(14);
		// Column명에 대한 TableColumn 생성
		titleSelCols[1] = new TableColumn(titleSelectTable, SWT.LEFT);
		titleSelCols[1].setWidth(90);
		titleSelCols[1].setText("Column 선택");
		titleSelCols[2] = new TableColumn(titleSelectTable, SWT.LEFT);
		titleSelCols[2].setWidth(55);
		titleSelCols[2].setText("최소값");
		titleSelCols[3] = new TableColumn(titleSelectTable, SWT.LEFT);
		titleSelCols[3].setWidth(55);
		titleSelCols[3].setText("최대값");

		titleSelectTable.addSelectionListener(new SelectionListener() {

			// Clicking anywhere on a picker row toggles its check box, then the highlight is
			// cleared so only the check mark shows the state.
			public void widgetSelected(SelectionEvent e) {
				int idx = titleSelectTable.getSelectionIndex();
				if (idx == -1) {
					return;
				}
				TableItem tempItem = titleSelectTable.getItem(idx);
				if (tempItem.getChecked()) {
					tempItem.setChecked(false);
				} else {
					tempItem.setChecked(true);
				}
				titleSelectTable.setSelection(-1);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		titles = new TableColumn[titleSize]; // Table의 Column 개수

		// titleSelItems[i] stands for log column i + 1, and getCheckedItems returns these
		// zero-based picker indices.
		titleSelItems = new TableItem[titleSize - 1]; // 초기엔 Column 개수 - No
		titleString = new String[titleSize]; // Table의 Column명

		for (int loop = 0; loop < titleSize; loop++) {
			titles[loop] = new TableColumn(logTable, SWT.LEFT);
			titleString[loop] = title.elementAt(loop).toString();
			titles[loop].setText(titleString[loop]);
			titles[loop].setWidth(60);

			if (loop != 0) {
				// Check Box, Column Name, 최소값, 최대값이 있는 SelectTable
				titleSelItems[loop - 1] = new TableItem(titleSelectTable, SWT.NONE);
				// The first cell stays empty because that column holds only the check box.
				titleSelItems[loop - 1].setText(new String[] { "",
						titleString[loop], minValue[loop - 1] + "", maxValue[loop - 1] + "" });
			}
		}

		// Index 0 is never filled, since the loop below starts at 1. tableItems[loop] holds table
		// row loop - 1.
		tableItems = new TableItem[dataSize];

		Color white = getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE);
		Color gray = getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY);
		Color current = white;

		for (int loop = 1; loop < dataSize; loop++) {
			TableItem tempItem = new TableItem(logTable, SWT.NONE);
			String[] temps = (String[]) datas.elementAt(loop);
			tempItem.setText(temps); // 한 행에 값을 넣는다

			// 5로 나누어 떨어진다는 것은 5개의 데이터 단위를 찾았다는 것. 배경색을 바꿔준다
			if (loop % 5 == 0) {
				if (current.equals(white)) {
					current = gray;
				} else {
					current = white;
				}
			}
			tempItem.setBackground(current);
			tableItems[loop] = tempItem;
		}
	}

	/**
	 * Check항목들의 선택한 항목값들을 선언된 int형태의 배열에 넣어 반환한다.
	 * 
	 * @return checkedItems
	 */
	private int[] getCheckedItems() {
		// Returns the checked picker indices in ascending order. For example, checking the second
		// and fourth rows yields {1, 3}. It returns null after showing a message when no file is
		// loaded, when nothing is checked, or when more than ten rows are checked.
		if (titleSelItems == null) {
			showMessage("정상적인 파일을 먼저 읽어 오시기 바랍니다.");
			return null;
		}
		int tabLen = titleSelItems.length;
		Vector tempVec = new Vector<String>();
		for (int loop = 0; loop < tabLen; loop++) {
			TableItem tempItem = titleSelItems[loop];
			if (tempItem.getChecked()) {
				// Indices are kept as strings here and parsed back into ints below.
				tempVec.addElement(loop + "");
			}
		}

		int vecSize = tempVec.size();

		if (vecSize == 0) {
			showMessage("Check Box를 하나 이상 선택하셔야 합니다.");
			return null;
		}

		if (vecSize > 10) {
			showMessage("Check Box를 열개 이하로 선택하셔야 합니다.");
			return null;
		}

		int[] tempIntArr = new int[vecSize];
		for (int loop = 0; loop < vecSize; loop++) {
			tempIntArr[loop] = Integer.parseInt(tempVec.elementAt(loop).toString());
		}

		return tempIntArr;
	}

	/**
	 * Bottom Table Layout 설정
	 */
	private void setBottomTableLayout() {
		// MULTI lets Shift-click select the contiguous range that the listener below turns into
		// startPos and endPos.
		logTable = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		logTable.setLinesVisible(false);
		logTable.setHeaderVisible(true);

		titleSelectTable = new Table(this, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		titleSelectTable.setLinesVisible(true);
		titleSelectTable.setHeaderVisible(true);

		FormData titleSelectTableData = new FormData();
		titleSelectTableData.top = new FormAttachment(messageComp);
		titleSelectTableData.left = new FormAttachment(0, 0);
		// The picker's right edge sits at 10% of the form width plus 80 pixels.
		titleSelectTableData.right = new FormAttachment(10, 80);
		titleSelectTableData.bottom = new FormAttachment(100, 0);
		titleSelectTable.setLayoutData(titleSelectTableData);

		FormData logTableData = new FormData();
		logTableData.top = new FormAttachment(messageComp);
		logTableData.left = new FormAttachment(titleSelectTable);
		logTableData.right = new FormAttachment(100);
		logTableData.bottom = new FormAttachment(100, 0);
		logTable.setLayoutData(logTableData);

		logTable.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (changedData == null) {
					return;
				}
				int cnt = logTable.getSelectionCount();

				// A single selected row starts a new range and clears the end, so the
				// selected-range button refuses until a second row is Shift-selected.
				if (cnt == 1) {
					startPos = logTable.getSelectionIndex();
					startLabel.setText("시작시간 : " + timeData[startPos]);
					endLabel.setText("~ 종료시간 : ");
					endPos = 0;
				} else if (cnt > 1) {
					int[] selectedLines = logTable.getSelectionIndices();
					int lineCnt = selectedLines.length;
					// Each neighbouring pair of selected indices must differ by exactly one. {4,
					// 5, 6} passes, while a Ctrl-click gap such as {4, 6} clears the selection and
					// resets both positions and labels.
					for (int loop = 0; loop < lineCnt - 1; loop++) {
						if (selectedLines[loop + 1] - selectedLines[loop] != 1) {
							showMessage("Ctrl 키를 눌러서 구간을 정하시면 안됩니다. Shift를 눌러주세요.");
							logTable.setSelection(-1);
							startPos = 0;
							endPos = 0;
							startLabel.setText("시작시간 : ");
							endLabel.setText("~ 종료시간 : ");
							return;
						}
					}
					// The first and last selected rows become the range ends, shown with their
					// times from timeData.
					startPos = selectedLines[0];
					endPos = selectedLines[lineCnt - 1];
					startLabel.setText("시작시간 : " + timeData[startPos]);
					endLabel.setText("~ 종료시간 : " + timeData[endPos]);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Message String Layout setting 구역
	 */
	private void setMiddleLayout() {
		messageComp = new Composite(this, SWT.NONE);
		messageLabel = new Label(messageComp, SWT.NONE);

		FormData messageCompData = new FormData();
		messageCompData.top = new FormAttachment(logSourcebar);
		messageCompData.left = new FormAttachment(0);
		messageCompData.right = new FormAttachment(100);
		// The strip runs from the bar's bottom edge down to 70 pixels from the top of the
		// composite.
		messageCompData.bottom = new FormAttachment(0, 70);
		messageComp.setLayoutData(messageCompData);

		// messageComp has no layout, so each label is placed with fixed pixel bounds.
		messageLabel.setBounds(400, 0, 1000, 70);
		messageLabel.setText(messageString);
		messageLabel.setAlignment(SWT.CENTER);
		messageLabel.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));

		Font font = new Font(getDisplay(), "Courier", 15, SWT.BOLD);
		messageLabel.setFont(font);

		startLabel = new Label(messageComp, SWT.NONE);
		startLabel.setBounds(20, 20, 150, 50);
		startLabel.setText("시작시간 :");

		endLabel = new Label(messageComp, SWT.NONE);
		endLabel.setBounds(170, 20, 400, 50);
		endLabel.setText("~ 종료시간 :");
	}

	/**
	 * Graph 생성 및 Excel Export 버튼이 있는 CoolBar Layout을 설정한다.
	 */
	private void setLogSourceBarLayout() {
		logSourcebar = new CoolBar(this, SWT.NONE);
		CoolItem coolItem = new CoolItem(logSourcebar, SWT.NONE);

		ToolBar toolBar1 = new ToolBar(logSourcebar, SWT.FLAT);

		ToolItem toolItem1 = new ToolItem(toolBar1, SWT.NONE);
		toolItem1.setText("전체 구간으로 그래프 생성");
		toolItem1.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (changedData == null) {
					return;
				}
				// Graphs every data row for the checked columns, with the header kept at element
				// 0.
				int[] intArr = getCheckedItems(); // Check항목들의 선택한 항목값들을 선언된
													// int형태의 배열에 넣어 반환한다.
				if (intArr == null) {
					return;
				}
				VmstatManagerTable.drawGraph(changedData, intArr);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolBar1, SWT.SEPARATOR);

		ToolItem toolItem2 = new ToolItem(toolBar1, SWT.NONE);
		toolItem2.setText("선택한 구간의 그래프 생성");
		toolItem2.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (changedData == null) {
					return;
				}
				int[] intArr = getCheckedItems();
				if (intArr == null) {
					return;
				}
				// The span must satisfy endPos - startPos >= 10, which means at least 11 rows.
				// Rows 4-14 pass, while rows 4-13 are rejected.
				if (startPos >= endPos) {
					showMessage("종료시간보다 시작시간이 작거나 같으면  안됩니다.");
					return;
				}
				if (endPos - startPos < 10) {
					showMessage("10개 이상의 data를 선택하시기 바랍니다.");
					return;
				}
				// The header goes first so the sub-range has the same shape as changedData, with
				// table rows startPos through endPos inclusive after it. Table row r shows
				// changedData element r + 1.
				Vector toChangedData = new Vector();
				toChangedData.addElement(changedData.elementAt(0));
				for (int loop = startPos; loop < endPos + 1; loop++) {
					toChangedData.addElement(changedData.elementAt(loop + 1));
				}
				VmstatManagerTable.drawGraph(toChangedData, intArr);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolBar1, SWT.SEPARATOR);

		ToolItem toolItem3 = new ToolItem(toolBar1, SWT.NONE);
		toolItem3.setText("Excel Export");
		toolItem3.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (changedData == null) {
					return;
				}
				// A success message appears only when the exporter returns true. On false, nothing
				// is shown here.
				if (ExcelExporter.exportToExcelWithDate(fileName, changedData)) {
					showMessage("Excel Export가 완료 되었습니다.\n" + fileName + ".date.xls 파일을 확인해 보시기 바랍니다.");
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// ToolBar 크기에 맞춰 CoolItem 크기 설정
		Point toolBarSize = toolBar1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		toolBar1.setSize(toolBarSize);
		Point coolItemSize = coolItem.computeSize(toolBarSize.x, toolBarSize.y);
		coolItem.setControl(toolBar1);
		coolItem.setSize(coolItemSize);

		FormData sourceBarData = new FormData();
		sourceBarData.top = new FormAttachment(0, 0);
		sourceBarData.left = new FormAttachment(0, 0);
		sourceBarData.right = new FormAttachment(100, 0);
		// The bar is fixed at 23 pixels tall, and the message strip attaches below it.
		sourceBarData.bottom = new FormAttachment(0, 23);

		logSourcebar.setLayoutData(sourceBarData);
	}

	private void showMessage(String message) {
		// open() blocks until the user presses OK, so each caller resumes only after the dialog
		// closes.
		MessageBox dialog = new MessageBox(getShell(), SWT.OK);
		dialog.setMessage(message);
		dialog.open();
	}
}
