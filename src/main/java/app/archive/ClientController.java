/*
 * Declares the contract for a controller that is started, stopped, activated, flushed and reset,
 * and that reports whether it is open, connected, ready or running. Output goes to a ValueSink set
 * through setWriter and read back through getWriter.
 */
package app.archive;

public interface ClientController {
	public static final String DEFAULT_PATH = "";
	public static final String DEFAULT_NAME = "";
	/**
	 * Two mode values, 0 for inactive and 1 for active.
	 */
	public static final int MODE_INACTIVE = 0;
	public static final int MODE_ACTIVE = 1; 
	public static final String DEFAULT_SUFFIX = "";
	public static final String DEFAULT_PREFIX = "";
	public static final String DEFAULT_ROOT = "";
	public String convert(String value);
	public String resolve(String value);
	/**
	 * The value array holds the parts to combine, and the flag says whether a header is included.
	 */
	public String compose(boolean header, String value[]);	
	public void setActive(boolean enable);
	public boolean isOpen();
	
	public boolean isActive();
	public boolean isConnected();
	public void setDebug(boolean enable);
	public void setWriter(ValueSink writer);
	public ValueSink getWriter();
	public boolean isReady();
	public void reset();
	public void start();
	public void stop();
	public void flush();
	public void close();
	public void clear();
	public void refresh();
	public boolean isRunning();
	public boolean isAllowed(String serviceName);
	public void load(String updateUrl);
	public String describe(boolean includeCopyright);
}
