/*
 * Static file helpers: read a file as lines, as one string or as key=value pairs, write lines
 * back, and keep a folder name in a file called path in the working directory. Errors are caught
 * inside each method and reported as null or false, except in savePath, which only prints them.
 */
package com.jalvivo.manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

public class FileManager {
	
	/**
	 * Log들을 담는 Vector
	 */	
	private static Vector logVec = new Vector();
	
	/**
	 * Hands out the shared static vector itself, so a change made by one caller is seen by every
	 * other caller.
	 */
	public static Vector getScriptVec() {
		return logVec;
	}

	
	/**
	 * 폴더명을 저장하는 함수
	 * @path - 저장할 폴더명
	 */
	public static void savePath(String path)
	{
		try
		{
			File consFile = new File("path");
			BufferedWriter brw = new BufferedWriter(new FileWriter(consFile), 1024 * 1024);
			brw.write(path);
			brw.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
 	}
	
	/**
	 * 폴더명을 읽어오는 함수
	 */
	public static String loadPath()
	{
		try
		{
			// Reads only the first line, decoded as EUC-KR. A missing file or any other error
			// returns null without printing anything.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("path"), "EUC-KR"));
			String sLine = br.readLine();
			br.close();
			return sLine;
		}
		catch (Exception e) 
		{
		}
		return null;
 	}
	
	
	/**
	 * 파일을 줄 단위로 읽어오는 함수
	 * @path - 읽을 파일 경로
	 */
	public static Vector openFile(String path)
	{
		Vector retVec = new Vector();
		try
		{
			File f = new File(path);
			// FileReader uses the platform default charset, unlike the EUC-KR readers in this
			// class.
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
			return null;
		}
		return retVec;
	}
	
	
	/**
	 * 파일을 하나의 문자열로 읽어오는 함수
	 * @path - 읽을 파일 경로
	 */
	public static String openFileString(String path)
	{
		StringBuffer retSb = new StringBuffer();
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "EUC-KR"));
			String sLine;
			while( (sLine = br.readLine()) != null)
			{
				// Every line, the last one included, ends with "\n", whatever line ending the file
				// used.
				retSb.append(sLine).append("\n");
			}
			br.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return retSb.toString();
	}
	
	/**
	 * key=value 형식의 파일을 읽어오는 함수
	 * @path - 읽을 파일 경로
	 */
	public static HashMap openPropertyFile(String path)
	{
		HashMap retMap = new HashMap();
		try
		{
			File f = new File(path);
			BufferedReader br = new BufferedReader(new FileReader(f));
			String sLine;
			while( (sLine = br.readLine()) != null)
			{
				// Trimming comes before the '#' check, and the split is at the first '=', so
				// "tr=<tr align=right>" gives key "tr" and the rest as the value. Spaces around
				// '=' stay in the key and the value, and a repeated key keeps its last value.
				sLine = sLine.trim();
				int idx = sLine.indexOf("=");
				if(!sLine.startsWith("#") && idx != -1)
				{
					String key = sLine.substring(0, idx);
					String value = sLine.substring(idx + 1);
					retMap.put(key, value);
				}
			}
			br.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return retMap;
	}
	
	/**
	 * Data를 줄 단위로 파일에 쓴다.
	 */
	public static boolean writeFile(String path, Vector lines)
	{
		try
		{
			File f = new File(path);
			// FileWriter replaces any existing file, and newLine writes the platform line
			// separator.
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
}
