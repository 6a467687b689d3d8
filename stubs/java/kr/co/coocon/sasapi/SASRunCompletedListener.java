package kr.co.coocon.sasapi;

/**
 * Stand-in for the bank-scraping engine's run-completed listener (kr.co.coocon.sasapi): receives
 * each job's output JSON with the number the job was run with.
 */
public interface SASRunCompletedListener {
	void onSASRunCompleted(int operationNumber, String jsonStrOutput);
}
