/*
 * Draws parsed log rows as a multi-series line chart on an SWT canvas and lets the user mark time
 * sections with two clicks, listing each section in a checkable table beside the chart. setData
 * turns the row vector into integer series, time labels and a shared scale maximum, and drawGraph
 * repaints axes, series and saved section rectangles from that state on every paint. Mouse events
 * map the pointer's x position to a row through handleMousePos, which divides by the x step stored
 * by the last paint, so picking works only after one paint with data. Completed sections live in
 * three parallel vectors indexed like their table rows, and toolbar buttons delete checked
 * sections or pass the rows of all sections to ExcelExporter. initialize clears this state, and
 * setData must follow before anything is drawn again.
 */
package com.jalvivo.ui.layout;

import com.jalvivo.manager.ExcelExporter;
import com.jalvivo.ui.InputDialog;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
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

public class LogGraphLayout extends Composite {

	private CoolBar logSourcebar;
	private Canvas canvas;
	private Table selectedSectionTable;
	/**
	 * Platform file separator, used both to split filePosition and to build the export path.
	 */
	private static String SEP = System.getProperty("file.separator");
	private static String DIR_NAME = "VmstatResults";
	
	/**
	 * Element 0 is the header Vector of column titles and later elements are String[] rows; null
	 * means no data, which makes drawGraph and handleMousePos do nothing.
	 */
	private Vector changedData;

	/**
	 * One row per data row after the header and one column per selected series, in intArr order.
	 */
	private int[][] graphData;
	private String[] timeData;


	private double[] minValues;
	private double[] maxValues; 
	/**
	 * Extremes across all selected series; drawGraph scales every series against maximumValue so
	 * they share one y-axis.
	 */
	private double minimumValue;
	private double maximumValue;
	private int intArrSize;
	/**
	 * Column numbers chosen by the caller; value column k sits at row index k+1 and its title at
	 * header element k+1, because index 0 holds the time.
	 */
	private int[] intTitleArrPos;
	/**
	 * True while a section's start click is awaited, false once a start is taken and its end is
	 * awaited.
	 */
	private boolean fromFlag = true;
	private Vector fromToData;
	/**
	 * 1-based row of the pending start click.
	 */
	private int fromPos;
	/**
	 * Pixel x of the pending start click, used as the left edge of the rectangle drawn at the end
	 * click.
	 */
	private int exx;
	/**
	 * selectedBlock, selectedSections and selectedPos grow together, one entry per completed
	 * section, so entry i in each matches table row i; a pending start row has no entry and is
	 * always the last table row.
	 */
	private Vector selectedBlock;
	private Vector selectedSections;
	private Vector selectedPos;
	private String filePosition;
	/**
	 * Draws straight onto the canvas outside paint events, so whatever it draws is lost on the
	 * next repaint unless drawGraph redraws it.
	 */
	GC thisgc;

	/**
	 * The toolbar is built first because the canvas and table attach their top edges to
	 * logSourcebar.
	 */
	public LogGraphLayout(Composite parent, int style) {
		super(parent, style);

		FormLayout layout = new FormLayout();
		setLayout(layout);

		setLogSourceBarLayout();
		setGraphCanvas();
	}
	/**
	 * Nulling changedData makes painting and pointer lookup stop early, so the nulled selection
	 * vectors are not read until setData recreates them.
	 */
	public void initialize() {
		changedData = null;
		fromFlag = true;
		fromPos = 0;
		fromToData = null;
		selectedSections = null;
		selectedBlock = null;
		selectedPos = null;
		selectedSectionTable.removeAll();
	}
	/**
	 * Each row's time goes to timeData, the selected columns are parsed into graphData, and the
	 * per-series min and max are picked from minValue and maxValue by column number, not by series
	 * position.
	 */
	public void setData(Vector data, String filePosition, double[] minValue,  double[] maxValue,	int[] intArr) {
		changedData = data;
		int dataSize = data.size();
		intArrSize = intArr.length;
		intTitleArrPos = intArr;
		selectedSections= new Vector();
		selectedBlock= new Vector();
		selectedPos= new Vector();
		this.filePosition = filePosition;

		// The header row is skipped, so both arrays have one entry fewer than data; an empty data
		// vector makes the size negative and the allocation throws.
		graphData = new int[dataSize-1][intArrSize];
		timeData = new String[dataSize-1];
		for (int loop = 1;loop<dataSize;loop++) 
		{
			String[] tempResult = (String[])data.elementAt(loop);
			timeData[loop-1] = tempResult[0];
			for (int inLoop = 0;inLoop < intArrSize;inLoop++) {
				// With intArr {0,2}, series 0 reads tempResult[1] and series 1 reads
				// tempResult[3]; a non-integer text throws NumberFormatException.
				graphData[loop-1][inLoop] = Integer.parseInt(tempResult[intArr[inLoop]+1]);
			}
		}

		minValues = new double[intArrSize];
		maxValues = new double[intArrSize];
		// Seeded from the first series, so intArr needs at least one entry; the loop below widens
		// both extremes over the rest.
		minimumValue = minValue[intArr[0]];
		maximumValue = maxValue[intArr[0]];
		minValues[0] = minValue[intArr[0]];
		maxValues[0] = maxValue[intArr[0]];
		for (int loop = 1;loop < intArrSize;loop++) {
			minValues[loop] = minValue[intArr[loop]];
			maxValues[loop] = maxValue[intArr[loop]];
			if (minValues[loop] < minimumValue) {
				minimumValue = minValues[loop];
			}
			if (maxValues[loop] >  maximumValue) {
				maximumValue = maxValues[loop];
			}
		}

	}

	// Graph를 그리기 위해 필요한 글로벌 변수
	int	xGapLeft = 30;			// 영역설정 좌측여백
	int	xGapRight = 100;		// 영역설정 오른쪽여백
	int	yGapTop = 10;			// 영역설정 윗쪾여백
	int	yGapBottom = 30;		// 영역설정 아래쪽여백

	int	xyLineWidth = 3;		// x축,y축 선의 굵기
	int	dataLineWidth = 2;		// 데이터 라인의 선의 굵기

	/**
	 * These initializers run after super returns and before the constructor body, so the display
	 * is reachable and the cursor and colours exist when setGraphCanvas uses them.
	 */
	final Cursor crossCursor = new Cursor(this.getDisplay(),SWT.CURSOR_CROSS);
	Color	canvasBackground = this.getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE);
	Color	xyColor = this.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE);	// x.y축 라인 색상

	/**
	 * Indexed by series position; index 5 also colours section markers and rectangles.
	 */
	Color	lineColor[] = {													   			// 각각의 데이터를 위한 색상 모음
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_MAGENTA),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_CYAN),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_RED),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_MAGENTA),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_YELLOW),
		this.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE),
	};

	int		canvasWidth = 0;		// 인스턴스 생성시는 캔버스의 영역크기가 0이므로
	int		canvasHeight = 0;		// 그리기에서 측정하여 얻어온다.

	/**
	 * Pixels per row, written by drawGraph and read by handleMousePos.
	 */
	double	increX = 0;
	/**
	 * Shows the pointer coordinates, or the time of the row under the pointer.
	 */
	Label dateLabel;

	public void drawGraph(PaintEvent e) {
		if (changedData == null) return;

		canvasWidth = e.width;
		canvasHeight = e.height;

		// 전체 canvas의 영역안에 XY축을 그려본다.
		e.gc.setLineWidth(xyLineWidth);
		e.gc.setForeground(xyColor);									// x.y축 정된 색상을 적용한다.
		// Both axes sit xyLineWidth pixels lower than the gap bounds, matching the offset added to
		// every data point below.
		e.gc.drawLine(xGapLeft, canvasHeight-yGapBottom+xyLineWidth, xGapLeft,yGapTop+xyLineWidth);		// y 축이다. 맨아래 액스를 시작하여 끝까지 간다.
		e.gc.drawLine(xGapLeft, canvasHeight-yGapBottom+xyLineWidth,canvasWidth-xGapRight,		// x 축이다. 맨아래 왼쪽에서 오른쪽 방향으로 간다.
				canvasHeight-yGapBottom+xyLineWidth);



		// For a 530 by 240 canvas, xWidth = 530-30-100 = 400 and yHeight = 240-10-30 = 200.
		int	xWidth = canvasWidth - xGapLeft - xGapRight;
		int	yHeight = canvasHeight - yGapTop - yGapBottom;
		// 만일 canvas 영역의 전체 크기가 너무 작아 범위가 나오다.
		if (xWidth <=0 || yHeight <=0) return;

		int     dataSize = graphData.length;
		if (dataSize == 0) return;
		
		// Cut to six decimals through long division: 400 pixels over 3 rows gives 133333333, then
		// 133.333333.
		increX = (long) xWidth * 1000000 /dataSize;
		increX /= 1000000;

		// maximumValue is a double, so this division is not truncated; yHeight 200 over maximum
		// 100 gives 2.0.
		double	increY = (long) yHeight * 1000000 / maximumValue;
		increY /= 1000000;
		int	xLeftPos = 0;
		int	xRightPos = 0;
		int	yLeftPos = 0;
		int	yRightPos = 0;

		e.gc.setLineWidth(dataLineWidth);
		for (int inLoop = 0;inLoop < intArrSize;inLoop++) {
			e.gc.setForeground(lineColor[inLoop]);
			// Each segment joins row loop-1 to row loop, so n rows give n-1 segments and the last
			// point lands one increX short of the plot's right edge.
			for (int loop = 1;loop < dataSize;loop++) {
				xLeftPos = (int)(xGapLeft + xyLineWidth + (loop- 1) * increX);
				xRightPos = (int)(xGapLeft + xyLineWidth + loop * increX);
				// Larger values sit higher: with yHeight 200 and increY 2.0, value 50 gives y =
				// 200+10+3-100 = 113.
				yLeftPos = (int)(yHeight + yGapTop + xyLineWidth - (graphData[loop-1][inLoop] * increY));
				yRightPos = (int)(yHeight + yGapTop + xyLineWidth - (graphData[loop][inLoop] * increY));
				e.gc.drawLine(xLeftPos, yLeftPos, xRightPos, yRightPos);
			}
		}
		// Section rectangles drawn by the click handler are repainted here from selectedBlock so
		// they survive each repaint.
		if (selectedBlock.size() > 0){
			e.gc.setForeground(lineColor[5]);
			for (int loop = 0;loop<selectedBlock.size();loop++) {
				e.gc.drawRectangle((Rectangle)selectedBlock.elementAt(loop));
			}
		}

	}

	/**
	 * Builds the canvas with its coordinate label, the section table beside it, and the paint and
	 * mouse listeners that drive drawing and section picking.
	 */
	private void setGraphCanvas() {				
		canvas = new Canvas(this, SWT.NONE);
		thisgc = new GC(canvas);

		dateLabel = new Label(canvas,SWT.NONE);
		dateLabel.setLocation(30,10);
		dateLabel.setSize(300,20);
		dateLabel.setBackground(lineColor[1]);
		dateLabel.setForeground(lineColor[8]);
		dateLabel.setAlignment(SWT.CENTER | SWT.BOTTOM);
		FormData data = new FormData();
		data.top = new FormAttachment(logSourcebar);
		data.left = new FormAttachment(0, 0);
		// The canvas spans 80% of the width plus 80 pixels; the table fills the rest to the right.
		data.right = new FormAttachment(80, 80);
		data.bottom = new FormAttachment(100, 0);
		canvas.setLayoutData(data);


		
		selectedSectionTable = new Table(this,SWT.CHECK|SWT.BORDER|SWT.FULL_SELECTION);
		// initialize Table
		
		selectedSectionTable.setHeaderVisible(true);				
		
		FormData tableData = new FormData();
		tableData.top = new FormAttachment(logSourcebar);
		tableData.left = new FormAttachment(canvas);
		tableData.right = new FormAttachment(100);
		tableData.bottom = new FormAttachment(100, 0);
		selectedSectionTable.setLayoutData(tableData);
		
		selectedSectionTable.addSelectionListener(new SelectionListener() {
			
			// Clicking anywhere on a row flips its check mark, which the delete button reads.
			public void widgetSelected(SelectionEvent e) {			
				int idx = selectedSectionTable.getSelectionIndex();
				if (idx == -1) return;
				TableItem tempItem = selectedSectionTable.getItem(idx);
				if (tempItem.getChecked()) {
					tempItem.setChecked(false);
				}else {
					tempItem.setChecked(true);
				}
				selectedSectionTable.setSelection(-1);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		TableColumn col1 = new TableColumn(selectedSectionTable,SWT.CENTER);
		TableColumn col2 = new TableColumn(selectedSectionTable,SWT.CENTER);
		col1.setText("시작시간");
		col2.setText("종료시간");
		col1.setAlignment(SWT.CENTER);
		col2.setAlignment(SWT.CENTER);
		col1.setWidth(100);
		col2.setWidth(100);
		canvas.setBackground(canvasBackground);

		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {					
				drawGraph(e);
			}
		});

		canvas.setCursor(crossCursor);	// 이하에서는 setCursor등의 메소드를 사용하여 정적으로 설정가능

		// addMoveListene가 Move 리스너를 설정한다. 
		// 여기서 마우스의 위치를 파악하면 된다.
		canvas.addMouseMoveListener(new MouseMoveListener(){

			public void mouseMove(MouseEvent e) {
				// Only the label is updated here; the row index returned is ignored.
				handleMousePos(e.x,e.y);
			}
		});

		canvas.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent arg0){
			}

			public void mouseDown(MouseEvent arg0){
			}

			// Two-click cycle: the first valid click opens a section at its row, the next click on
			// a later row closes it.
			public void mouseUp(MouseEvent e){
				int result = handleMousePos(e.x,e.y);
				if (result == -1) return;

				if (fromFlag) {
					// The row's String[] is kept as item data and completed in place at the end
					// click.
					TableItem tableItem = new TableItem(selectedSectionTable,SWT.NONE);

					String[] data = new String[2];
					data[0] = timeData[result-1];
					data[1] = "";
					tableItem.setData(data);
					tableItem.setText(data);
					fromPos = result;
					fromFlag = false;
					thisgc.setForeground(lineColor[5]);
					exx = e.x;
					// The marker line goes through thisgc, so any repaint erases it while the
					// start stays pending.
					thisgc.drawLine(e.x, yGapTop, e.x,canvasHeight-yGapBottom);
				}else {
					// An end at or before the start is ignored and the start stays pending: with
					// start row 9, a click on row 5 or 9 does nothing.
					if (fromPos >= result) return;
					int cnt = selectedSectionTable.getItemCount();
					// While a start is pending, the last table row is always that start's row.
					TableItem tableItem = selectedSectionTable.getItem(cnt-1);
					String[] data = (String[])tableItem.getData();
					System.out.println(timeData.length+" result="+result);
					data[1] = timeData[result-1];
					if (fromToData == null) {
						fromToData = new Vector();
					}
					fromToData.addElement(data);
					tableItem.setData(data);
					tableItem.setText(data);
					fromFlag = true;
					thisgc.setForeground(lineColor[5]);
					thisgc.setLineWidth(2);
					// Spans from the start click's x to this click's x, and from yGapTop down to
					// the bottom gap less twice the axis width.
					Rectangle rect = new Rectangle(exx,yGapTop,e.x - exx,canvasHeight-xyLineWidth*2-yGapBottom);
					thisgc.drawRectangle(rect);
					selectedSections.addElement(data);
					selectedBlock.addElement(rect);
					// 1-based start and end rows, which the export reads as a half-open range.
					selectedPos.addElement(new int[] {fromPos,result});
				}
			}
		});
	}

	/**
	 * Returns the 1-based row under the pointer, or -1 outside the plot area or with no data row.
	 * The coordinate text is shown even when -1 is returned.
	 */
	private int handleMousePos(int xpos,int ypos) {
		dateLabel.setText("MOUSE MOVE X="+xpos+" Y="+ypos);
		// changedData is checked first, so timeData is not read before setData has run.
		if (changedData == null || timeData.length == 0) return -1;
		// The size stays zero until drawGraph has run with data.
		if (canvasWidth == 0 || canvasHeight ==0) return -1;
		if (xpos < xGapLeft + xyLineWidth) return -1;
		else if (xpos > canvasWidth - xGapRight) return -1;
		if (ypos < yGapTop) return -1;
		else if (ypos > canvasHeight - yGapBottom) return -1;
		// With increX 2.0, xpos 50 gives (50-30-3)/2.0 = 8.5, cut to 8, plus 1 = row 9, labelled
		// timeData[8].
		int loop = (int)((xpos-xGapLeft-xyLineWidth) / increX) + 1;
		dateLabel.setText(timeData[loop-1]);
		return(loop);
	}

	/**
	 * Builds a fixed-height toolbar above the chart with redraw, delete and export buttons.
	 */
	private void setLogSourceBarLayout() {
		logSourcebar = new CoolBar(this, SWT.NONE);

		CoolItem item = new CoolItem(logSourcebar, SWT.NONE);

		ToolBar everyToolBar = new ToolBar(logSourcebar, SWT.FLAT);

		ToolItem allBtn = new ToolItem(everyToolBar, SWT.NONE);
		allBtn.setText("Graph 다시 그리기");

		allBtn.addSelectionListener(new SelectionListener(){
			
			public void widgetSelected(SelectionEvent e){
				// The repaint rebuilds the chart from stored state, which also erases a pending
				// start's marker line.
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e){
			}

		});

		new ToolItem(everyToolBar, SWT.SEPARATOR);

		ToolItem delBtn = new ToolItem(everyToolBar, SWT.NONE);
		delBtn.setText("선택한 열 삭제");
		delBtn.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e){
				int cnt = selectedSectionTable.getItemCount();
				if (cnt > 0) {
					Vector tempVec = new Vector();
					for (int loop = 0;loop < cnt;loop++) {
						TableItem tempItem = selectedSectionTable.getItem(loop);
						if (tempItem.getChecked() == true) {
							// Checked indices are collected in ascending order, stored as text and
							// parsed back below.
							tempVec.addElement(loop+"");
						}
					}
					int[] intArr = new int[tempVec.size()];
					for (int loop = 0;loop<tempVec.size();loop++) {
						intArr[loop] = Integer.parseInt(tempVec.elementAt(loop).toString());

					}
					// Removing from the highest index down keeps the lower indices pointing at the
					// same rows.
					for (int loop = intArr.length-1;loop >=0;loop--) {
						selectedSectionTable.remove(intArr[loop]);
						// Only completed sections have vector entries; a checked pending row sits
						// at index selectedBlock.size() and is removed from the table alone.
						if (selectedBlock.size() > intArr[loop]){
							selectedBlock.removeElementAt(intArr[loop]);
							selectedSections.removeElementAt(intArr[loop]);
							selectedPos.removeElementAt(intArr[loop]);
						}
					}

				}else {
					showMessage("구간을 선택하셔야 합니다. ");
					return;
				}

				// Any start point that has not been ended yet is dropped with its row, so the next
				// click begins a new section.
				if (selectedSectionTable.getItemCount() > selectedBlock.size()) {
					selectedSectionTable.remove(selectedSectionTable.getItemCount()-1);
				}
				// With no pending row left, the next click starts a new section.
				fromFlag = true;
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e){
			}

		});

		new ToolItem(everyToolBar, SWT.SEPARATOR);
		ToolItem tool2 = new ToolItem(everyToolBar, SWT.NONE);
		tool2.setText("선택 구간 Data Excel로 Export");

		tool2.addSelectionListener(new SelectionListener(){
			
			public void widgetSelected(SelectionEvent e){
				int cnt = selectedSectionTable.getItemCount();
				if (cnt > 0) {
					try {
						// Only completed sections are exported; if the table holds just a pending
						// start row, the data holds only the header.
						int blockCnt = selectedBlock.size();
						Vector titles = (Vector)changedData.elementAt(0);
						Vector titleArr = new Vector(intArrSize);
						titleArr.addElement("Time");
						for (int loop =0;loop<intArrSize;loop++) {
							titleArr.addElement(titles.elementAt(intTitleArrPos[loop]+1).toString());
						}

						Vector data = new Vector();
						data.addElement(titleArr);
						for (int block = 0;block<blockCnt;block++) {
							int[] positions = (int[])selectedPos.elementAt(block);
							// Half-open range: positions {5,9} export rows 5 to 8, so the row
							// shown as the end time is left out.
							for (int loop = positions[0];loop < positions[1];loop++) {
								String[] tempData = new String[intArrSize+1];
								tempData[0] = timeData[loop-1];

								for (int inLoop = 0;inLoop < intArrSize;inLoop++) {
									tempData[inLoop+1] = graphData[loop-1][inLoop]+"";
								}
								data.addElement(tempData);
							}
						}
						// The dialog repeats until a non-null word is returned.
						String ext = showInputDialog("다른 파일과 구분하기 위한 확장 단어를 입력하세요.");
						// A filePosition with no separator makes substring throw, which the catch
						// below prints.
						String dirs = filePosition.substring(0,filePosition.lastIndexOf(SEP));
						String fileNm = filePosition.substring(filePosition.lastIndexOf(SEP)+1);

						if (!(new File(dirs+SEP+DIR_NAME)).isDirectory()) {
							new File(dirs+SEP+DIR_NAME).mkdir();
						}

						// The export goes to a VmstatResults folder beside the source file, named
						// after the source file plus the typed word, with the .date.xls suffix
						// that exportToExcelWithDate adds.
						// The completion message is shown only when the export returns true.
						if (ExcelExporter.exportToExcelWithDate(dirs+SEP+DIR_NAME+SEP+fileNm+"."+ext,data)) {
							showMessage("Excel Export가 완료 되었습니다.\n"+dirs+SEP+DIR_NAME
									+ SEP+fileNm+"."+ext+".date.xls 파일을 확인해 보시기 바랍니다.");
						}

					}catch(Exception ex) {
						// Failures are printed only, with no message box; the redraw below still
						// runs.
						ex.printStackTrace();
					}

				}else {
					showMessage("구간을 선택하셔야 합니다. ");
				}

				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e){
			}
		});

		// The toolbar is sized to its preferred size and the cool item is sized to fit around it.
		Point size = everyToolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		everyToolBar.setSize(size);

		Point itemSize = item.computeSize(size.x, size.y);
		item.setControl(everyToolBar);
		item.setSize(itemSize);

		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		// The bar is pinned to the top with a fixed height of 23 pixels, and the canvas and table
		// start below it.
		data.bottom = new FormAttachment(0, 23);
		logSourcebar.setLayoutData(data);
	}
	/**
	 * MessageBox.open blocks until the user closes the box.
	 */
	private void showMessage(String message) {
		MessageBox dialog = new MessageBox(this.getShell(), SWT.OK);
		dialog.setMessage(message);
		dialog.open();
	}
	private String showInputDialog(String message) {
		InputDialog inputDialog = new InputDialog(getShell());
		inputDialog.setMessage(message);
		String retVal = inputDialog.open();

		// Ask again until a value is entered
		if(retVal == null){
			return showInputDialog(message);
		}
		return retVal;
	}

}
