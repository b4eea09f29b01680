package be.drarifen.imob.library.base;

import org.apache.log4j.Logger;

/**
 * Logs messages as "msgId : message" at a chosen level, and logs a throwable together with its
 * chain of causes.
 */
public class LogReporter {
	
	/** Logger log level 
	 */
	public enum Level {debug, info, warn, error, fatal};
	/** Maximum stack levels displayed */
	private int							maxStackLevels						= 4;		

	
	public	int maxStackLevels() {
		return maxStackLevels;
	}
	
	/**
	 * There is no range check; zero or a negative value prints no stack frames.
	 */
	public	void setMaxStackLevels(int msl) {
		maxStackLevels = msl;
	}


	/** Format a logging entry and write it to destination
	 * @param logger Logger to use
	 * @param msgId Identifier of message
	 * @param level Information reporting level use for logging
	 * @param message Message to report
	 */
	public void report(Logger logger, String msgId, Level level, String message) {
		assert logger != null : "(logger == null)";

		// A msgId of "E1" with the message "boom" gives "E1 : boom".
		String msg = new StringBuffer().append(msgId).append(" : ").append(message).toString();

		switch (level) {
			case debug : {
				logger.debug(msg);
				break;
			}
			case info : {
				logger.info(msg);
				break;
			}
			case warn : {
				logger.warn(msg);
				break;
			}
			case error : {
				logger.error(msg);
				break;
			}
			case fatal : {
				logger.fatal(msg);
				break;
			}
		}
	}
	
	/**
	 * Report a Throwable object
	 * 
	 * @param logger	Logger to use
	 * @param msgId		Identifier for message to log
	 * @param t			Throwable exception caused by
	 */
	public void reportThrowable(Logger logger, String msgId, Throwable t) {
		// Report nested exceptions if exist
		boolean	isCause		= false;

		// DEBUG
		t.printStackTrace();

		// Walks the cause chain. Each level logs its toString, prefixed with "Caused by : " after
		// the first, then at most maxStackLevels frames.
		do {
			report(logger, msgId, Level.error, (isCause ? "Caused by : " : "") + t.toString()); 

			StackTraceElement[]	stackTrace		= t.getStackTrace();
			
			for (int i=0; i<maxStackLevels && i<stackTrace.length; ++i) {
				logger.error(stackTrace[i].toString());
			}
			
			t				= t.getCause();
			isCause			= true;
		} while (t != null);

	}
}
