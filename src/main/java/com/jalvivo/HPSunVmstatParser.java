/*
 * Filters a log whose first two lines are its header. Every line is trimmed, the second line is
 * kept once at the top, and later lines equal to either header line are dropped. parse reads the
 * file named by dir and fileName, filters it, prints the output name and writes the result with
 * the suffix ".filtered.log".
 */
package com.jalvivo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

/**
 * UNIX 계열에서 index 표 만들기
 *
 */
public class HPSunVmstatParser {
	
	String dir = "D:\\temp";
	String fileName = "db.txt";
	
	
	public static void main(String[] args) {
		HPSunVmstatParser par = new HPSunVmstatParser();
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
	 * Null arguments keep the previous field values, and non-null ones stay set for later calls.
	 * Any exception returns false.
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
			System.out.println(f.getName());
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
		
		// The header lines and every data line are trimmed, so a repeated header matches even with
		// other leading or trailing spaces, and the output holds trimmed lines. Fewer than two
		// input lines makes elementAt throw.
		String firstLine = lines.elementAt(0).toString().trim();
		String secondLine = lines.elementAt(1).toString().trim();
		retVec.addElement(secondLine);
		for(int loop=2;loop<vsize;loop++)
		{
			String tempStr = lines.elementAt(loop).toString().trim();
			if(!tempStr.equals(firstLine) & !tempStr.equals(secondLine))
			{
				retVec.addElement(tempStr);
			}
		}
		return retVec;
	}
}
