package com.norvedex.gateway.api.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Splits on the literal delimiter and keeps empty parts, so "a;;b;" gives a, "", b, "".
	 */
	public static List<String> split(String value, String delimiter) {
		return new ArrayList<>(Arrays.asList(value.split(Pattern.quote(delimiter), -1)));
	}
}
