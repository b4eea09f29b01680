package be.drarifen.imob.services.configService;

/**
 * Fetch methods report failure by logging a warning, not by throwing, and error() reports a
 * retrieval error. The boolean, int and double return types cannot mark a value as missing, so
 * check error() after fetching before trusting a result. Call resetErrorIndicator() before a batch
 * of fetches so that an earlier failure is not taken for a new one.
 */
public interface ConfigValueFetcher {

	/**
	 * Retrieve indicator of retrieval error.
	 * 
	 * @return indicator of retrieval error
	 */
	boolean error();

	/**
	 * Reset the error indicator.
	 */
	void resetErrorIndicator();

	/**
	 * Fetch configuration value of given name as a flag, as classified by type <code>Boolean</code>, represented by its <code>boolean</code>.<br>
	 * If no such configuration data is available, it logs a warning.
	 * 
	 * @param name
	 *            name of configuration value as included in configuration data as key element
	 * @return value of configuration value as included in configuration data as value element
	 */
	boolean fetchBooleanConfigValue(String name);

	/**
	 * Fetch configuration value of given name as a natural number, as classified by type <code>Integer</code>, represented by its <code>int</code>.<br>
	 * If no such configuration data is available, or the value cannot be parsed into an <code>Integer</code> object, it logs a warning.
	 * 
	 * @param name
	 *            name of configuration value as included in configuration data as key element
	 * @return value of configuration value as included in configuration data as value element
	 */
	int fetchIntConfigValue(String name);

	/**
	 * Fetch configuration value of given name as a rational number, as classified by type <code>Double</code>, represented by its
	 * <code>double</code>.<br>
	 * If no such configuration data is available, or the value cannot be parsed into a <code>Double</code> object, it logs a warning.
	 * 
	 * @param name
	 *            name of configuration value as included in configuration data as key element
	 * @return value of configuration value as included in configuration data as value element
	 */
	double fetchDoubleConfigValue(String name);

	/**
	 * Fetch configuration value of given name as a string, as classified by type <code>String</code>, represented by its <code>String</code>.<br>
	 * If no such configuration data is available, or the value could not be parsed correctly, it logs a warning.
	 * 
	 * @param name
	 *            name of configuration value as included in configuration data as key element
	 * @return value of configuration value as included in configuration data as value element
	 */
	String fetchStringConfigValue(String name);
}
