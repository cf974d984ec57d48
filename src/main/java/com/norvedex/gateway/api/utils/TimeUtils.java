/*
 * Formats and parses timestamps as 'yyyyMMddHHmmss' strings and computes the bounds of fixed time
 * slots in the default time zone. The TYPE_ constants pick a slot size: getTime floors a moment to
 * that size and, for the past types, steps back one slot. getToTime adds one slot to a start and
 * subtracts one second, giving the slot's last second. The getCurrMin, get05Min, get15Min, getHour
 * and getDay families are shortcuts for the same calculations. String inputs go through
 * stringToDate, and each call builds its own Calendar and SimpleDateFormat.
 */
package com.norvedex.gateway.api.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * Type codes for getTime and getToTime; a value outside 0 to 7 makes getTime return an empty
	 * string and getToTime only step back one second.
	 */
	public static final int TYPE_CURR_05MIN = 0; // 5분주기의 현재시간
	public static final int TYPE_PRCS_05MIN = 1; // 5분주기의 과거시간
	public static final int TYPE_PRCS_15MIN = 2; // 15분주기의 과거시간
	public static final int TYPE_PRCS_30MIN = 3; // 30분주기의 과거시간
	public static final int TYPE_PRCS_HOUR = 4; // 1시간주기의 과거시간
	public static final int TYPE_PRCS_DAY = 5; // 1일주기의 과거시간	
	public static final int TYPE_PRCS_MONTH = 6; // 1월주기의 과거시간
	public static final int TYPE_PRCS_YEAR = 7; // 1년주기의 과거시간	
	
	public static String getCurrentTimeString () {
		// 현재시간, 'yyyyMMddHHmmss' String 
		Calendar cal = Calendar.getInstance();
		return new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
	}
	
	public static String getCurrentTimeString (String paramFmt) {
		// 현재시간, 파라미터 형식 String
		Calendar cal = Calendar.getInstance();
		return new SimpleDateFormat(paramFmt).format(cal.getTime());
	}
	
	public static Date getCurrentDate () {
		// 현재시간, 'Date'
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}	
	
	public static Date stringToDate (String paramTime) {
		// 문자열시간, 'yyyyMMddHHmmss' Date
		SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date to = null;
		try{ 
		    // On a ParseException the stack trace is printed and null is returned.
		    to = transFormat.parse(paramTime); 
		}catch(ParseException e){ 
		    e.printStackTrace();
		}
		return to;
	}	

	public static String dateToString (Date paramDt, String paramFmt) {
		// Date, 파라미터 형식 String:
		Calendar cal = Calendar.getInstance();
		cal.setTime(paramDt);
		return new SimpleDateFormat(paramFmt).format(cal.getTime());
	}	
	
	public static String dateToString (Date paramDt) {
		// Date, 'yyyyMMddHHmmss' String:
		Calendar cal = Calendar.getInstance();
		cal.setTime(paramDt);
		return new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
	}
	
	public static long getCurrentTimeSeconds () {
		Calendar cal = Calendar.getInstance();
		// Rounds to the nearest second, so a millisecond part of 500 or more counts as the next
		// second.
		return Math.round (cal.getTimeInMillis()/1000.0);
	}
	
	public static long getCurrentTimeMilliSeconds () {
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

	public static String getFiveMinString (Date paramDt) {
		// Date를 5분 단위 'yyyyMMddHHmmss' String 로 변환
		Calendar cal = Calendar.getInstance();
		cal.setTime(paramDt);
		cal.set (Calendar.SECOND, 0);
		cal.set (Calendar.MILLISECOND, 0);
		int min = cal.get (Calendar.MINUTE);
		// Example: 10:37:45 has its seconds cleared to 10:37:00, and 37 % 5 = 2 minutes back gives
		// 10:35:00.
		cal.add (Calendar.MINUTE, -(min%5));
		return new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());		
	}

	public static String getFiveMinString () {
		Calendar cal = Calendar.getInstance();
		return getFiveMinString (cal.getTime());
	}

	private static String getItsTimeString (Date paramDt, int cycle, int period) {
		// cycle 분 단위로 내림한 뒤 cycle*period 분 이전 시각
		Calendar cal = Calendar.getInstance();
		cal.setTime(paramDt);
		cal.set (Calendar.SECOND, 0);
		cal.set (Calendar.MILLISECOND, 0);
		int min = cal.get (Calendar.MINUTE);
		// Example: 10:37 with cycle 15 and period 1 goes back 37 % 15 + 15 = 22 minutes to
		// 10:15:00, the start of the previous quarter hour; period 0 applies only the floor.
		// Because the minute is always below 60, cycles of 60 and 1440 both just floor to the hour
		// before going back 60 or 1440 minutes.
		cal.add (Calendar.MINUTE, -(min%cycle) - (cycle*period));
		return new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());		
	}
	
	/**
	 * Given a slot start such as getTime returns, adds one slot length and takes off one second: a
	 * 10:15:00 start with TYPE_PRCS_15MIN ends at 10:29:59.
	 */
	private static String getItsTimeToString (Date paramDt, int type) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(paramDt);		
		switch (type) {
		case TYPE_PRCS_05MIN:
		// The current and past five-minute types share one slot length.
		case TYPE_CURR_05MIN:
			cal.add (Calendar.MINUTE, 5);
			break;
		case TYPE_PRCS_15MIN:
			cal.add (Calendar.MINUTE, 15);
			break;
		case TYPE_PRCS_30MIN:
			cal.add (Calendar.MINUTE, 30);
			break;
		case TYPE_PRCS_HOUR:
			cal.add (Calendar.HOUR_OF_DAY, 1);
			break;
		case TYPE_PRCS_DAY:
			cal.add (Calendar.DATE,   1);
			break;
		case TYPE_PRCS_MONTH:
			cal.add (Calendar.MONTH,  1);
			break;
		case TYPE_PRCS_YEAR:
			cal.add (Calendar.YEAR,   1);
			break;
		default:
			break;
		}	
		// For an unknown type this is the only change made to the input.
		cal.add(Calendar.SECOND, -1);
		return new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
	}	
	
	
	public static String getTime (int type) {
		Calendar cal = Calendar.getInstance();
		return getTime (cal.getTime(), type);
	}
	
	public static String getTime (String paramStr, int type) {
		Calendar cal = Calendar.getInstance();
		cal.setTime (stringToDate (paramStr));
		return getTime (cal.getTime(), type);
	}
	
	public static String getTime (Date paramDt, int type) {
		switch (type) {
		case TYPE_CURR_05MIN:
			return getItsTimeString (paramDt, 5, 0);
		case TYPE_PRCS_05MIN:
			return getItsTimeString (paramDt, 5, 1);
		case TYPE_PRCS_15MIN:
			return getItsTimeString (paramDt, 15, 1);
		case TYPE_PRCS_30MIN:
			return getItsTimeString (paramDt, 30, 1);
		case TYPE_PRCS_HOUR:
			return getItsTimeString (paramDt, 60, 1);
		case TYPE_PRCS_DAY:
			// Going 1440 minutes back from the floored hour lands on the previous day, and the
			// first 8 characters keep only that date, giving yesterday at midnight.
			return getItsTimeString (paramDt, 1440, 1).substring (0, 8) + "000000";
		case TYPE_PRCS_MONTH:
			// Keeps the year and month of the moment one day back, so on the first day of a month
			// this is the previous month's start and otherwise the current month's.
			return getItsTimeString (paramDt, 1440, 1).substring (0, 6) + "01000000";
		case TYPE_PRCS_YEAR:
			// The same one-day step makes the first day of a year return the previous year's
			// start.
			return getItsTimeString (paramDt, 1440, 1).substring (0, 4) + "0101000000";
		default:
			return "";
		}
	}	

	public static String getToTime (int type) {
		// The start from getTime is a formatted string, which the String overload parses back
		// before extending it by one slot.
		String prcsTime = getTime (type);
		return getToTime (prcsTime, type);
	}
	
	public static String getToTime (String paramStr, int type) {
		Calendar cal = Calendar.getInstance();
		cal.setTime (stringToDate (paramStr));
		return getToTime (cal.getTime(), type);
	}
	
	public static String getToTime (Date paramDt, int type) {
		return getItsTimeToString (paramDt, type);
	}

	/**
	 * Same result as getTime with TYPE_CURR_05MIN: the start of the current five-minute slot.
	 */
	public static String getCurrMin () {
		Calendar cal = Calendar.getInstance();
		return getItsTimeString (cal.getTime(), 5, 0);
	}	

	public static String getCurrMin (String paramStr) {
		return getItsTimeString (stringToDate (paramStr), 5, 0);
	}
	
	public static String getCurrMin (Date paramDt) {
		return getItsTimeString (paramDt, 5, 0);
	}

	public static String get05Min () {
		Calendar cal = Calendar.getInstance();
		return getItsTimeString (cal.getTime(), 5, 1);
	}	

	public static String get05Min (String paramStr) {
		return getItsTimeString (stringToDate (paramStr), 5, 1);
	}
	
	public static String get05Min (Date paramDt) {
		return getItsTimeString (paramDt, 5, 1);
	}

	public static String get15Min () {
		Calendar cal = Calendar.getInstance();
		return getItsTimeString (cal.getTime(), 15, 1);
	}	

	public static String get15Min (String paramStr) {
		return getItsTimeString (stringToDate (paramStr), 15, 1);
	}
	
	public static String get15Min (Date paramDt) {
		return getItsTimeString (paramDt, 15, 1);
	}


	public static String getHour () {
		Calendar cal = Calendar.getInstance();
		return getItsTimeString (cal.getTime(), 60, 1);
	}	

	public static String getHour (String paramStr) {
		return getItsTimeString (stringToDate (paramStr), 60, 1);
	}
	
	public static String getHour (Date paramDt) {
		return getItsTimeString (paramDt, 60, 1);
	}

	public static String getDay () {
		Calendar cal = Calendar.getInstance();
		return getItsTimeString (cal.getTime(), 1440, 1).substring (0, 8) + "000000";
	}	

	public static String getDay (String paramStr) {
		return getItsTimeString (stringToDate (paramStr), 1440, 1).substring (0, 8) + "000000";
	}
	
	public static String getDay (Date paramDt) {
		return getItsTimeString (paramDt, 1440, 1).substring (0, 8) + "000000";
	}
	
	public static String getToString (Date paramDt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(paramDt);
		// One second before the given moment, so 10:35:00 gives 10:34:59.
		cal.add(Calendar.SECOND, -1);
		return new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());		
	}
	
	public static String getFiveMinToString (Date paramDt) {
		// Flooring to the five-minute mark and then stepping back one second turns 10:37:45 into
		// 10:34:59, the last second of the previous five-minute slot.
		String strFiveMin = getFiveMinString (paramDt);
		Date dtFiveMin = stringToDate (strFiveMin);
		return getToString (dtFiveMin);
	}	

	public static String getFiveMinToString () {
		Calendar cal = Calendar.getInstance();
		return getFiveMinToString (cal.getTime());
	}	
}
