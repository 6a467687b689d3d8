/*
 * Holds one banner's title, content and url as parsed from a three-field record, plus a static
 * reversible character transform.
 */
package com.WellaVik.mVaccine.rooting.util;

public final class BannerItem {
	private String title;
	private String content;
	private String url;

	public BannerItem(String title, String content, String url) {
		this.title = title;
		this.content = content;
		this.url = url;
	}

	/**
	 * Transforms characters from the end backwards, alternating XOR keys: the last character uses
	 * 0x39, the one before it 0x11, and so on. For a 3-character input, indices 2 and 0 use 0x39
	 * and index 1 uses 0x11. Applying it twice returns the input.
	 */
	public static String decode(String input) {
		int inputSize = input.length();
		char[] result = new char[inputSize];
		int pointer = inputSize - 1;
		while (true) {
			if (pointer < 0) {
				break;
			}
			char key = input.charAt(pointer);
			result[pointer--] = (char)(key ^ 0x39);
			if (pointer < 0) {
				break;
			}
			key = input.charAt(pointer);
			result[pointer--] = (char)(key ^ 0x11);
		}
		return new String(result);
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
