/*
 * Library-wide constants: the seconds in a day, a timestamp value meaning never, and text prefixes
 * that assertions put in front of their messages.
 */
package be.drarifen.imob.library.base;

/** 
 * Constants class
 */

public class Constants {
	
	
	
	/* ******************************** *
	 *                                  *
	 * DEFINITIONS                      *
	 *                                  *
	 * ******************************** */
	/** Number of seconds in a day */
	public static final int				nSecInDay					= 24*60*60;
	
	/** Timestamp value meaning "never" */
	public static final long			TS_NEVER					= 0;
	
	
	public static final String			SOFTWARE_ERROR				= "Software error : ";	
	/**
	 * Prefixed to failed-precondition assertion messages, so PRECOND_VIOLATION + "name == null"
	 * reads "Precondition violation : name == null".
	 */
	public static final String			PRECOND_VIOLATION			= "Precondition violation : ";
	public static final String			POSTCOND_VIOLATION			= "Postcondition violation : ";
	public static final String			OVERFLOW					= "Overflow : ";
}
