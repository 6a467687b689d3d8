/*
 * Declares a receiver of messages, alone or paired with an int, float or string value.
 */
package app.archive;

public interface ValueSink {
	public void put(String message);
	
	/**
	 * Takes only a boolean, without a message.
	 */
	public void put(boolean line);
	
	public void put(String message, int value);
	
	public void put(String message, float value);
	
	public void put(String message, String value);
}
