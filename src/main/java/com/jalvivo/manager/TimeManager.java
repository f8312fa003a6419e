package com.jalvivo.manager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeManager {
	/**
	 * 초들을 조절하여 각 시간값들을 리턴한다.
	 * @param totalCnt - 몇 개의 Data를 얻을지 결정
	 * @param gap - 몇초 단위로 항목을 리턴할 지 결정
	 */
	public static String[] getTimeLists(int totalCnt, int hour, int min, int gap)
	{
		String[] retTimes = new String[totalCnt];
		
		
		// The first label is Day1 and seconds start at 00.
		GregorianCalendar startTime = new GregorianCalendar(2005,Calendar.JANUARY,1, hour, min); 
		for(int loop=0;loop<totalCnt;loop++)
		{
			
			int tempDay = startTime.get(Calendar.DAY_OF_YEAR);
			
			int tempAM = startTime.get(Calendar.AM_PM);
			// HOUR runs 0 to 11; adding 12 for PM gives 0 to 23.
			int tempHour = startTime.get(Calendar.HOUR);
			if(tempAM == Calendar.PM)
			{
				tempHour += 12;
			}
			
			String tempHourStr = ""+tempHour;
			if(tempHour < 10)
			{
				tempHourStr = "0" + tempHour;
			}
			
			int tempMin = startTime.get(Calendar.MINUTE);
			String tempMinStr = ""+tempMin;
			if(tempMin < 10)
			{
				tempMinStr = "0" + tempMin;
			}
			
			int tempSec = startTime.get(Calendar.SECOND);
			String tempSecStr = ""+tempSec;
			if(tempSec < 10)
			{
				tempSecStr = "0" + tempSec;
			}
			retTimes[loop] = "Day"+tempDay+"_"+tempHourStr+":"+tempMinStr+":"+tempSecStr;
			startTime.add(Calendar.SECOND, gap);
		}
		return retTimes;
	}
}
