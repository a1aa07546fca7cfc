/*
 * Turns epoch-millisecond times into display strings and measures day and duration gaps, all in
 * the device's default time zone. showTime is the main path: it compares the year with the current
 * one, then asks newchajitian how many calendar days lie between the time and today, and picks a
 * format from that count. The weekday branch chains getNianyueri, dayForWeek and xingqiji. Every
 * formatter builds a fresh SimpleDateFormat per call, so no formatter state is shared between
 * calls or threads.
 */
package com.obbero.utls;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	public static final long DAY_MILLSECONDS = 24 * 60 * 60 * 1000;

	public static String showTime(long startime) {
		String showtimeString = "";
		int current_year = Integer.parseInt(getYear(System
				.currentTimeMillis()));
		int year = Integer.parseInt(getYear(startime));
		// An earlier year always gets the full date with seconds; the same or a later year falls
		// through to the day-count branches.
		if (current_year > year) {
			showtimeString = getDateEN(startime);
		} else {
			// A count of 0 means the same calendar day; an hour below 12 picks the first prefix,
			// so 11:59 and 12:00 land on different sides.
			if (newchajitian(startime) == 0) {
				if (getShi(startime) < 12) {
					showtimeString = "上午" + getShiFen(startime);
				} else {
					showtimeString = "下午" + getShiFen(startime);
				}
			} else if (newchajitian(startime) == 1) {
				showtimeString = "昨天" + getShiFen(startime);
			} else if (newchajitian(startime) == 2) {
				showtimeString = "前天" + getShiFen(startime);
			} else if ((2 < newchajitian(startime) && 7 > newchajitian(startime))
					|| newchajitian(startime) == 7) {
				// Counts 3 through 7 show the weekday plus HH:mm; a parse exception from
				// dayForWeek is only printed, leaving the result empty.
				try {
					showtimeString = "星期"
							+ xingqiji(dayForWeek(getNianyueri(startime)))
							+ getShiFen(startime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (newchajitian(startime) > 7) {
				showtimeString = getDate(startime);
			}

		}
		// A time on a later day than today gives a negative count that no branch matches, so the
		// empty string comes back.
		return showtimeString;
	}

	public static int dayForWeek(String pTime) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		int dayForWeek = 0;
		// Calendar numbers Sunday as 1 and Monday as 2; this remaps to Monday 1 through Sunday 7,
		// so a Sunday returns 7.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

	public static String getDate(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
		return format1.format(new Date(time));
	}

	public static String xingqiji(int ji) {
		// Values outside 1 to 7 fall to default and keep this initial value.
		String strJiString = "一";
		switch (ji) {
		case 1:
			strJiString = "一";
			break;
		case 2:
			strJiString = "二";
			break;
		case 3:
			strJiString = "三";
			break;
		case 4:
			strJiString = "四";
			break;
		case 5:
			strJiString = "五";
			break;
		case 6:
			strJiString = "六";
			break;
		case 7:
			strJiString = "天";
			break;
		default:
			break;
		}
		return strJiString;
	}

	public static String getYear(Long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		return format.format(new Date(time));
	}

	public static String getDateEN(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format1.format(new Date(time));
	}

	public static int getyue(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("MM");
		String date1 = format1.format(new Date(time));
		return Integer.parseInt(date1);
	}

	/**
	 * The result is signed, end minus start, so an earlier end gives a negative count. Both clones
	 * are cut to local midnight so the time of day cannot shift the count, and the callers'
	 * calendars are left untouched.
	 */
	public static int getAbsDayDiff(Calendar calStart, Calendar calEnd) {
		Calendar iStart = (Calendar) calStart.clone();
		Calendar iEnd = (Calendar) calEnd.clone();

		iStart.set(iStart.get(Calendar.YEAR), iStart.get(Calendar.MONTH),
				iStart.get(Calendar.DATE), 0, 0, 0);
		iStart.set(Calendar.MILLISECOND, 0);

		iEnd.set(iEnd.get(Calendar.YEAR), iEnd.get(Calendar.MONTH),
				iEnd.get(Calendar.DATE), 0, 0, 0);
		iEnd.set(Calendar.MILLISECOND, 0);

		return (int) ((iEnd.getTimeInMillis() - iStart.getTimeInMillis()) / DAY_MILLSECONDS);

	}

	/**
	 * Returns whole calendar days from the given time's date up to today: 0 for today, 1 for
	 * yesterday. The date is rebuilt from formatted year, month and day values, with the month
	 * reduced by one because Calendar months start at 0.
	 */
	public static long newchajitian(Long lstartTime) {
		Calendar c1 = Calendar.getInstance();
		int year = c1.get(Calendar.YEAR);
		int yue = c1.get(Calendar.MONTH);
		int ri = c1.get(Calendar.DATE);
		c1.set(year, yue, ri, 0, 0);
		Calendar c2 = Calendar.getInstance();
		int lyear = Integer.parseInt(TimeUtils.getYear(lstartTime));
		int lyue = TimeUtils.getyue(lstartTime);
		int lri = TimeUtils.getDay(lstartTime);
		c2.set(lyear, lyue - 1, lri, 0, 0);
		return getAbsDayDiff(c2, c1);
	}

	public static int getDay(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("dd");
		String date1 = format1.format(new Date(time));
		return Integer.parseInt(date1);
	}

	public static String getShiFen(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
		return format1.format(new Date(time));
	}

	public static int getShi(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("HH");
		String date1 = format1.format(new Date(time));
		return Integer.parseInt(date1);
	}

	public static String getNianyueri(long time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		return format1.format(new Date(time));
	}

	public static String getNianyueri(long time, String format) {
		SimpleDateFormat format1 = new SimpleDateFormat(format);
		return format1.format(new Date(time));
	}

	// 标准时间字符串（yyyy-MM-dd HH:mm）转换为时间戳
	public static long getTimestamp(String time) throws ParseException {
		// The input and the reference are both parsed in the default time zone, so the result is
		// the distance in milliseconds from local 1970-01-01 08:00; in a UTC+8 zone that reference
		// is epoch 0 and the result equals the plain timestamp. The absolute value makes earlier
		// inputs positive too, and bad text throws ParseException to the caller.
		SimpleDateFormat sdf_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = sdf_Format.parse(time);
		// 1970-01-01 08:00
		SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date_new = sdf_new.parse("1970-01-01 08:00");
		return (date.getTime() - date_new.getTime()) > 0 ? (date.getTime() - date_new
				.getTime()) : (date_new.getTime() - date.getTime());
	}

	/*
	 * 获取两个时间戳相差的时长，格式为 X天X小时X分X秒
	 */
	public static String getTimeSpacing(String startTime, String endTime) {
		String cTime = "";
		// Both arguments are millisecond timestamps as decimal strings; null or empty ones and a
		// zero or negative gap all give the zero text, while non-numeric text throws
		// NumberFormatException.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			cTime = "0天0小时0分0秒";
		} else if (Long.parseLong(endTime) - Long.parseLong(startTime) <= 0) {
			cTime = "0天0小时0分0秒";
		} else {
			long ss = Long.parseLong(endTime) - Long.parseLong(startTime);
			long day = ss / DAY_MILLSECONDS;
			// Each unit subtracts the larger units already counted: for ss = 90061000 this gives
			// day 1, hour 25 - 24 = 1, minute 1501 - 1440 - 60 = 1 and second 1, so the text is
			// 1天1小时1分1秒.
			long hour = (ss / (60 * 60 * 1000) - day * 24);
			long min = ((ss / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (ss / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			cTime = day + "天" + hour + "小时" + min + "分" + s + "秒";
		}
		return cTime;
	}
}
