/*
 * Turns whitespace-separated rows into an HTML table saved with an .xls suffix. Each export first
 * loads tag snippets from two config files through FileManager. It then emits the html, head, body
 * and table tags, one col tag per column, the rows and the closing tags, and writes them with
 * FileManager.writeFile. The static colCount is set by the column step and read by the row step,
 * so columns must be defined before rows are built. exportToExcel takes plain text lines, and
 * exportToExcelWithDate takes a title Vector followed by String arrays.
 */
package com.jalvivo.manager;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class ExcelExporter {
	
	/**
	 * Config paths are appended to the working directory with forward slashes, which Windows
	 * accepts too.
	 */
	static final String dir = System.getProperty("user.dir");

	private static String headTags;
	
	/**
	 * Tag snippets keyed by name (html, body, table, col, tr, tdtitle, tddata), loaded from the
	 * key=value config file.
	 */
	private static HashMap oneLineDefine;
	
	private static String headTagsFileName = "/config/headtags.txt";
	private static String oneLineDefineFileName = "/config/onelinedefine.txt";
	
	/**
	 * Column count of the current export, set by defineCols or defineColTitle and used as the cell
	 * count of every row.
	 */
	private static int colCount;
	
	/**
	 * Excel 파일을 만듬.
	 */	
	
	public static boolean exportToExcel(String fileName, Vector data)
	{
		try
		{
			if(!initializeVariable())
			{
				return false;
			}
			
			Vector convertedData = new Vector();
			
			// <html> <head>
			convertedData.addElement(oneLineDefine.get("html"));
			convertedData.addElement(headTags);
			
			// <body> <table>
			convertedData.addElement(oneLineDefine.get("body"));
			convertedData.addElement(oneLineDefine.get("table"));

			// <col>
			String cols = defineCols(data.elementAt(0).toString());
			convertedData.addElement(cols);
			
			convertedData.addElement(setData(data));
			
			// table / body / html 닫기.
			convertedData.addElement("</table>\n</body>\n</html>");
			
			return FileManager.writeFile(fileName+".xls", convertedData);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Row 0 uses the tdtitle cell tag and every later row uses tddata, so the first data line
	 * becomes the header row.
	 */
	private static String setData(Vector data)
	{
		StringBuffer sb = new StringBuffer();
		int dataSize = data.size();
		String tdTitle = oneLineDefine.get("tdtitle").toString();
		String tdData = oneLineDefine.get("tddata").toString();
		String tr = oneLineDefine.get("tr").toString();
		
		for(int loop=0;loop<dataSize;loop++)
		{
			String td = tdData;
			if(loop == 0)
			{
				td = tdTitle;
			}
			sb.append(setLoopData(data.elementAt(loop).toString(), td, tr));
		}
		return sb.toString();
	}
	
	private static StringBuffer setLoopData(String data, String td, String tr)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(tr);
		// Only the first colCount tokens are emitted, so extra tokens are dropped. A line with
		// fewer tokens makes nextToken throw, which exportToExcel turns into false. Example: with
		// colCount 4, "1 0 2 3 4" yields cells 1, 0, 2, 3.
		StringTokenizer st = new StringTokenizer(data);
		for(int inloop=0;inloop<colCount;inloop++)
		{
			sb.append(td).append(st.nextToken()).append("</td>\n");
		}
		sb.append("</tr>\n");
		return sb;
	}
	private static String defineCols(String data)
	{
		StringBuffer sb = new StringBuffer();
		
		// The first line sets the width: a header such as "r b avm fre" gives colCount 4 and four
		// col tags.
		StringTokenizer st = new StringTokenizer(data);
		colCount = st.countTokens();
		
		String col = oneLineDefine.get("col").toString();
		for(int loop=0;loop<colCount;loop++)
		{
			sb.append(col).append("\n");
		}
		return sb.toString();
	}
	
	
	
	
	/**
	 * Excel 파일을 만듬.
	 */	
	
	public static boolean exportToExcelWithDate(String fileName, Vector data)
	{
		try
		{
			if(!initializeVariable())
			{
				return false;
			}
			
			Vector convertedData = new Vector();
			
			// <html> <head>
			convertedData.addElement(oneLineDefine.get("html"));
			convertedData.addElement(headTags);
			
			// <body> <table>
			convertedData.addElement(oneLineDefine.get("body"));
			convertedData.addElement(oneLineDefine.get("table"));

			// <col> 및 제목 줄
			String cols = defineColTitle((Vector)data.elementAt(0));
			convertedData.addElement(cols);
			
			// Set Data
			convertedData.addElement(setDataArray(data));
			
			// table / body / html 닫기.
			convertedData.addElement("</table>\n</body>\n</html>");
			
			return FileManager.writeFile(fileName+".date.xls", convertedData);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Data를 Line 별로 쌓는다.
	 */
	private static String setDataArray(Vector data)
	{
		StringBuffer sb = new StringBuffer();
		int dataSize = data.size();
		String tdData = oneLineDefine.get("tddata").toString();
		String tr = oneLineDefine.get("tr").toString();
		
		// The loop starts at 1 because element 0 is the title Vector, already rendered by
		// defineColTitle.
		for(int loop=1;loop<dataSize;loop++)
		{
			sb.append(setLoopArrayData((String[])data.elementAt(loop), tdData, tr));
		}
		return sb.toString();
	}
	
	/**
	 * Data 한 줄을 쌓는다.
	 */
	private static StringBuffer setLoopArrayData(String[] data, String td, String tr)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(tr);
		for(int inloop=0;inloop<colCount;inloop++)
		{
			// Each array needs at least colCount entries, or an index exception ends the export
			// with false.
			sb.append(td).append(data[inloop]).append("</td>\n");
		}
		sb.append("</tr>\n");
		return sb;
	}
	
	private static String defineColTitle(Vector data)
	{
		StringBuffer sb = new StringBuffer();
		colCount = data.size();
		
		String col = oneLineDefine.get("col").toString();
		for(int loop=0;loop<colCount;loop++)
		{
			sb.append(col).append("\n");
		}
		
		String tdTitle = oneLineDefine.get("tdtitle").toString();
		sb.append(oneLineDefine.get("tr"));
		for(int loop=0;loop<colCount;loop++)
		{
			sb.append(tdTitle).append(data.elementAt(loop)).append("</td>\n");
		}
		sb.append("</tr>");
		return sb.toString();
	}
	
	
	
	private static boolean initializeVariable()
	{
		try
		{
			// A failed load leaves the field null, so the next export tries again. A null map
			// makes the later get calls throw, and the export then returns false.
			if(oneLineDefine == null)
			{
				oneLineDefine = FileManager.openPropertyFile(dir+oneLineDefineFileName);
			}
			
			if(headTags == null)
			{
				headTags = FileManager.openFileString(dir+headTagsFileName);
			}
			return true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}

	public static void main(String[] args) {
		String fileName = "C:\\a\\WAS.txt.filtered";
		Vector data = FileManager.openFile(fileName);
		System.out.println(exportToExcel(fileName, data));
	}
}
