/*
 * Formats and parses calendar days with SimpleDateFormat; the long arguments are seconds,
 * multiplied by 1000 to millis, while getStringToDate returns millis.
 */
package com.obraro.cotte.util;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils
{

	private static SimpleDateFormat sf=null;
	public static String getCurrentDate()
	{
		Date d = new Date(System.currentTimeMillis());
		sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}

	public static String getDateToString(long time)
	{
		Date d = new Date(time*1000);
		sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}
	
	public static String getDateToString2(long time)
	{
		Date d = new Date(time*1000);
		sf = new SimpleDateFormat("MM/dd");
		return sf.format(d);
	}
	
	public static long getStringToDate(String time)
	{
		sf = new SimpleDateFormat("yyyy-MM-dd");
		// If parsing fails this epoch default stays, so the method returns 0.
		Date date=new Date(0);
		try
		{
			date = new Date(sf.parse(time).getTime());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return date.getTime();
	}

}
