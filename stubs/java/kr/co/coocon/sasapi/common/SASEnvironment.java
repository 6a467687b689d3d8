package kr.co.coocon.sasapi.common;

import java.util.HashMap;

/**
 * Stand-in for the bank-scraping engine's settings (kr.co.coocon.sasapi.common): named values kept
 * for the process; a value never set reads as "".
 */
public class SASEnvironment {
	private static final HashMap<String, String> values = new HashMap<>();

	public static synchronized String getString(String name) {
		String value = values.get(name);
		return value == null ? "" : value;
	}

	public static synchronized void setString(String name, String value) {
		values.put(name, value);
	}
}
