package be.drarifen.imob.library.cmdParser;

/**
 * Argument specification for a command
 */
public interface ArgSpec {
	/**
	 * The type the parser converts a value to. ARG_STRING keeps the raw text unchanged.
	 */
	public enum ArgType { ARG_STRING, ARG_INT, ARG_LONG, ARG_FLOAT, ARG_DOUBLE, ARG_BOOLEAN };
	
	/**
	 * Name of the argument
	 * @return Name of the argument
	 */
	public String				name();

	/**
	 * Optional/Mandatory of the argument specification
	 * @return <code>true</code> when the argument is optional, <code>false</code> when it is mandatory
	 */
	public boolean			optional();
	
	/**
	 * Does the argument request a value ?
	 * @return <code>true</code> when the argument requires a value, <code>false</code> otherwise
	 */
	public boolean			requiresValue();
	
	/**
	 * If an argument requires a value (requiresValue() == true), specify the argument's type 
	 * @return argument type
	 */
	public ArgType				argType();
	

	/**
	 * Function of the argument
	 * @return function
	 */
	public String				function();
}
