package com.jalvivo.ui.layout;

import com.jalvivo.ui.VmstatManagerTable;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Vmstat Manager Table에 File을 Open하였을때 나오는 로그 원본에 대한 Layout
 * 로그의 각 Line을 Table로 보여주며, 불필요한 Line을 지우고 실제 사용될 데이터를 생성한다.
 */
public class LogSourceLayout extends Composite {
	private CoolBar logSourcebar;
	private Label fileNameLabel;
	private TableColumn lineColumn;
	public Table logSourceTable;

	// 데이터 생성에 쓰이는 시작 시, 시작 분, 간격(초) 입력 칸
	private Text hourText;
	private Text minText;
	private Text gapText;

	/**
	 * The three sections must be built in this order, because the file name attaches below
	 * logSourcebar and the table attaches below the file name.
	 */
	public LogSourceLayout(Composite parent, int style) {
		super(parent, style);
		FormLayout layout = new FormLayout();
		setLayout(layout);

		setLogSourceBarLayout(); // CoolBar Layout setting
		setMiddleLayout(); // File Name setting
		setBottomTableLayout(); // Bottom Table Layout setting
	}

	/**
	 * Element i of lines is shown as table row i.
	 */
	public void setLogSourceTable(Vector lines) {
		logSourceTable.removeAll();
		for (int loop = 0; loop < lines.size(); loop++) {
			TableItem tempItem = new TableItem(logSourceTable, SWT.NONE);
			tempItem.setText(lines.elementAt(loop).toString());
		}
		lineColumn.pack();
	}

	public void setFileName(String name) {
		fileNameLabel.setText("파일명 : " + name);
	}

	/**
	 * Bottom Table Layout 설정
	 */
	private void setBottomTableLayout() {
		logSourceTable = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		logSourceTable.setLinesVisible(false);
		logSourceTable.setHeaderVisible(false);
		lineColumn = new TableColumn(logSourceTable, SWT.LEFT);

		FormData logSourceTableData = new FormData();
		logSourceTableData.top = new FormAttachment(fileNameLabel, 5);
		logSourceTableData.left = new FormAttachment(0, 0);
		logSourceTableData.right = new FormAttachment(100, 0);
		logSourceTableData.bottom = new FormAttachment(100, 0);
		logSourceTable.setLayoutData(logSourceTableData);
	}

	/**
	 * File Name Layout setting 구역
	 */
	private void setMiddleLayout() {
		fileNameLabel = new Label(this, SWT.NONE);
		fileNameLabel.setText("파일명 : ");

		FormData fileNameData = new FormData();
		fileNameData.top = new FormAttachment(logSourcebar, 5);
		fileNameData.left = new FormAttachment(0, 5);
		fileNameData.right = new FormAttachment(100, 0);
		fileNameLabel.setLayoutData(fileNameData);
	}

	/**
	 * 라인 삭제 및 데이터 생성 버튼이 있는 CoolBar Layout을 설정한다.
	 */
	private void setLogSourceBarLayout() {
		logSourcebar = new CoolBar(this, SWT.NONE);
		CoolItem coolItem = new CoolItem(logSourcebar, SWT.NONE);

		ToolBar toolBar1 = new ToolBar(logSourcebar, SWT.FLAT);

		ToolItem toolItem1 = new ToolItem(toolBar1, SWT.NONE);
		toolItem1.setText("선택한 라인 삭제");
		toolItem1.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (!isLineSelected()) {
					return;
				}
				showChangedData(VmstatManagerTable.removeSelectedLines(logSourceTable.getSelectionIndices()));
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolBar1, SWT.SEPARATOR);

		ToolItem toolItem2 = new ToolItem(toolBar1, SWT.NONE);
		toolItem2.setText("선택한 라인과 같은 라인 모두 삭제");
		toolItem2.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (!isLineSelected()) {
					return;
				}
				showChangedData(VmstatManagerTable.removeLoopLines(logSourceTable.getSelectionIndex()));
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolBar1, SWT.SEPARATOR);

		ToolItem toolItem3 = new ToolItem(toolBar1, SWT.NONE);
		toolItem3.setText("첫 라인(Title)과 같은 라인 모두 삭제");
		toolItem3.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (!isFileLoaded()) {
					return;
				}
				showChangedData(VmstatManagerTable.removeLoopTitleLines());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolBar1, SWT.SEPARATOR);

		hourText = addInputField(toolBar1, "시작 시 :");
		minText = addInputField(toolBar1, "시작 분 :");
		gapText = addInputField(toolBar1, "간격(초) :");

		ToolItem toolItem4 = new ToolItem(toolBar1, SWT.NONE);
		toolItem4.setText("데이터 생성");
		toolItem4.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (!isFileLoaded()) {
					return;
				}
				int hour, min, gap;
				try {
					hour = Integer.parseInt(hourText.getText().trim());
					min = Integer.parseInt(minText.getText().trim());
					gap = Integer.parseInt(gapText.getText().trim());
				} catch (NumberFormatException nfe) {
					showMessage("시작 시, 시작 분, 간격(초)에는 숫자만 입력하시기 바랍니다.");
					return;
				}
				VmstatManagerTable.generateData(hour, min, gap);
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

		// The bottom is left free, so the bar is as high as its input fields need.
		FormData sourceBarData = new FormData();
		sourceBarData.top = new FormAttachment(0, 0);
		sourceBarData.left = new FormAttachment(0, 0);
		sourceBarData.right = new FormAttachment(100, 0);

		logSourcebar.setLayoutData(sourceBarData);
	}

	/**
	 * ToolBar에 이름 Label과 입력 칸을 넣고 입력 칸을 반환한다.
	 */
	private Text addInputField(ToolBar toolBar, String name) {
		Label label = new Label(toolBar, SWT.NONE);
		label.setText(name);
		ToolItem labelItem = new ToolItem(toolBar, SWT.SEPARATOR);
		labelItem.setControl(label);
		labelItem.setWidth(label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);

		Text text = new Text(toolBar, SWT.BORDER);
		ToolItem textItem = new ToolItem(toolBar, SWT.SEPARATOR);
		textItem.setControl(text);
		textItem.setWidth(50);
		return text;
	}

	/**
	 * The table always shows the lines being worked on, so an empty table means no file yet.
	 */
	private boolean isFileLoaded() {
		if (logSourceTable.getItemCount() == 0) {
			showMessage("로그파일을 먼저 열어 주시기 바랍니다.");
			return false;
		}
		return true;
	}

	private boolean isLineSelected() {
		if (!isFileLoaded()) {
			return false;
		}
		if (logSourceTable.getSelectionCount() == 0) {
			showMessage("삭제할 라인을 선택하시기 바랍니다.");
			return false;
		}
		return true;
	}

	/**
	 * 변경된 Data를 Table에 다시 보여준다.
	 */
	private void showChangedData(Vector changedData) {
		setLogSourceTable(changedData);
		VmstatManagerTable.dataChangeFlag = true;
	}

	private void showMessage(String message) {
		MessageBox dialog = new MessageBox(getShell(), SWT.OK);
		dialog.setMessage(message);
		dialog.open();
	}
}
