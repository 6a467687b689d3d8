package net.sqlcipher;

/**
 * Stand-in for SQLCipher's net.sqlcipher.SQLException: what a failed statement throws.
 */
public class SQLException extends RuntimeException {

	public SQLException(String message, Throwable cause) {
		super(message, cause);
	}
}
