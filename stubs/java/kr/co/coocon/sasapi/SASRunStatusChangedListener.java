package kr.co.coocon.sasapi;

/**
 * Stand-in for the bank-scraping engine's status listener (kr.co.coocon.sasapi).
 */
public interface SASRunStatusChangedListener {
	void onSASRunStatusChanged(int operationNumber, int errorCode);
}
