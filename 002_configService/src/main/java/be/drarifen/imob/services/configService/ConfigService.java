package be.drarifen.imob.services.configService;

import be.drarifen.imob.library.config.Config;

import org.apache.log4j.Logger;

/**
 * Interface to access the configuration service.
 */
public interface ConfigService {

	/**
	 * Retrieve a configuration instance representing all configuration known to the configuration service in its idiosyncratic form.
	 * 
	 * @return a configuration instance representing all configuration known to the configuration service in its idiosyncratic form
	 */
	Config getConfig();

	/**
	 * Retrieve a configuration instance representing configuration in a portion of the entire configuration tree known to the configuration
	 * service on top of which it may have been modified with system properties and / or environment variables in its idiosyncratic form.
	 * 
	 * @param pathExpressionToConfig
	 *            expression denoting the portion of the configuration tree for which the configuration instance has to be returned
	 * @param stripThisPortionData
	 *            flag indicating whether the path expression ending in the name of the key of the configuration data in the tree has to be
	 *            removed from the key which have the same name as the path expression ending in the key
	 * @param ignoreInvalidConfig
	 *            flag indicating whether configuration failures should be ignored
	 * @return a configuration instance representing configuration in a portion of the entire configuration tree
	 */
	Config getConfig(String pathExpressionToConfig, boolean stripThisPortionData, boolean ignoreInvalidConfig);

	/**
	 * Provides a configuration value fetcher originating from the user and service of a configuration value.
	 * 
	 * @param log
	 *            logger of the user
	 * @return configuration value fetcher originating from the user and service of a configuration value
	 */
	ConfigValueFetcher getConfigValueFetcher(Logger log);

}
