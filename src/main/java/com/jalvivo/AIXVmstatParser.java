/*
 * Reads a captured vmstat log line by line, drops repeated header lines and writes the rest beside
 * the input with the suffix ".filtered.log". parse runs readFile, removeSameLines and writeFile in
 * that order. The dir and fileName fields hold the input location between calls.
 */
package com.jalvivo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

/**
 * AIX 에서 index 표 만들기
 */
public class AIXVmstatParser {
	
	String dir = "D:\\temp";
	String fileName = "putty20_1905.log";
	
	
	public static void main(String[] args) {
		AIXVmstatParser par = new AIXVmstatParser();
		boolean result = par.parse(null, null);
		if(result)
		{
			
			System.out.println("Complete !!!");
		}
		else
		{
			System.out.println("Failed ???");
		}
	}
	
	/**
	 * A null argument keeps the current field value, and a non-null one replaces it for later
	 * calls too. Any exception, including one from a too-short input, ends in false.
	 */
	public boolean parse(String dirs, String fileNames)
	{
		try
		{
			if(dirs != null)
			{
				dir = dirs;
			}
			if(fileNames != null)
			{
				fileName = fileNames;
			}
			
			File f = new File(dir, fileName);
			Vector lines = readFile(f);
			Vector filtered = removeSameLines(lines);
			f = new File(dir, fileName+".filtered.log");
			return writeFile(f, filtered);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			
		}
		return false;
	}
	
	public boolean writeFile(File f, Vector lines)
	{
		try
		{
			BufferedWriter brw = new BufferedWriter(new FileWriter(f), 1024 * 1024); 
			int size = lines.size();
			for(int loop=0;loop<size;loop++)
			{
				brw.write(lines.elementAt(loop).toString());
				brw.newLine();		
			}
			brw.close();
			return true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public Vector readFile(File f)
	{
		Vector retVec = new Vector();
		try
		{
			
			BufferedReader br = new BufferedReader(new FileReader(f));
			String sLine;
			while( (sLine = br.readLine()) != null)
			{
				retVec.addElement(sLine);		
			}
			br.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return retVec;
	}
	
	public Vector removeSameLines(Vector lines)
	{
		Vector retVec = new Vector();
		int vsize = lines.size();
		// The input needs at least three lines, or elementAt throws. Lines are compared untrimmed,
		// so a repeated header with different spacing is kept.
		String firstLine = lines.elementAt(0).toString();
		String thirdLine = lines.elementAt(2).toString();
		String secondLine = lines.elementAt(1).toString();
		retVec.addElement(thirdLine);
		// Starting at 4 leaves out indexes 0 to 3, so the fourth line is never copied. The third
		// line appears once, at the top, and later copies of any of the first three lines are
		// skipped.
		for(int loop=4;loop<vsize;loop++)
		{
			String tempStr = lines.elementAt(loop).toString();
			if(!tempStr.equals(firstLine) & !tempStr.equals(thirdLine) & !tempStr.equals(secondLine))
			{
				retVec.addElement(tempStr);
			}
		}
		return retVec;
	}
}
