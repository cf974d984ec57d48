package com.norvedex.gateway.api.utils;

public class SysUtils {

	public static String getSysTimeStr() {
		// 현재시간, 'yyyy-MM-dd HH:mm:ss' String
		return TimeUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss");
	}
}
