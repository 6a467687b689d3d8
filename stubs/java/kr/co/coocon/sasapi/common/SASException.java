package kr.co.coocon.sasapi.common;

/**
 * Stand-in for the bank-scraping engine's exception (kr.co.coocon.sasapi.common): an engine call
 * that can't be made (not initialised, already initialised, released).
 */
public class SASException extends Exception {
	public SASException(String message) {
		super(message);
	}
}
