package be.drarifen.imob.services.configService.imp;

import be.drarifen.imob.library.config.Config;

import org.apache.log4j.Logger;

/**
 * Fetches values from one configuration; a failure is logged as a warning on the user's logger and
 * sets the error indicator.
 */
public class ConfigValueFetcher implements be.drarifen.imob.services.configService.ConfigValueFetcher {

	private final Config config;
	private final Logger log;
	private boolean error = false;

	/**
	 * @param config
	 *            configuration to fetch from
	 * @param log
	 *            logger of the user
	 */
	public ConfigValueFetcher(Config config, Logger log) {
		assert config != null : "Precondition violation : config == null";
		assert log != null : "Precondition violation : log == null";

		this.config = config;
		this.log = log;
	}

	@Override
	public boolean error() {
		return error;
	}

	@Override
	public void resetErrorIndicator() {
		error = false;
	}

	@Override
	public boolean fetchBooleanConfigValue(String name) {
		boolean value = false;
		if (fetchStringConfigValue(name) != null) {
			value = config.booleanValueForName(name);
		}
		return value;
	}

	@Override
	public int fetchIntConfigValue(String name) {
		int value = 0;
		try {
			value = config.intValueForName(name);
		} catch (NumberFormatException nfe) {
			// an unknown name throws the same exception as a value that does not parse
			fail(name, nfe.getMessage());
		}
		return value;
	}

	@Override
	public double fetchDoubleConfigValue(String name) {
		double value = 0.0;
		try {
			value = config.doubleValueForName(name);
		} catch (NumberFormatException nfe) {
			fail(name, nfe.getMessage());
		}
		return value;
	}

	@Override
	public String fetchStringConfigValue(String name) {
		String value = config.stringValueForName(name);
		if (value == null) {
			fail(name, "undefined");
		}
		return value;
	}

	private void fail(String name, String reason) {
		log.warn("Config value for name=[" + name + "] not available : " + reason);
		error = true;
	}
}
