package be.drarifen.imob.services.configService.imp;

import be.drarifen.imob.library.config.imp.propFiles.Config;
import be.drarifen.imob.services.configService.ConfigValueFetcher;

import java.util.SortedMap;

import org.apache.log4j.Logger;

/**
 * Configuration service over one loaded configuration.
 */
public class ConfigService implements be.drarifen.imob.services.configService.ConfigService {

	private Logger logger = Logger.getLogger(getClass().getName());
	private final be.drarifen.imob.library.config.Config config;

	/**
	 * @param config
	 *            the whole configuration offered by this service
	 */
	public ConfigService(be.drarifen.imob.library.config.Config config) {
		assert config != null : "Precondition violation : config == null";

		this.config = config;
	}

	@Override
	public be.drarifen.imob.library.config.Config getConfig() {
		return config;
	}

	/**
	 * The portion is resolved against the whole name space, since the portion alone cannot resolve
	 * references out of it. Returns null, after logging an error, for an invalid configuration that
	 * is not to be ignored.
	 */
	@Override
	public be.drarifen.imob.library.config.Config getConfig(String pathExpressionToConfig, boolean stripThisPortionData,
			boolean ignoreInvalidConfig) {
		Config portion = null;

		if (config.valid() || ignoreInvalidConfig) {
			// null when not even the sources file could be read
			SortedMap<String, String> nvl = config.prefixedProperties(pathExpressionToConfig, stripThisPortionData, true);
			if (nvl != null) {
				portion = new Config(nvl);
			}
		}
		if (portion == null) {
			logger.error("Invalid configuration : no portion for path=[" + pathExpressionToConfig + "]");
		}
		return portion;
	}

	@Override
	public ConfigValueFetcher getConfigValueFetcher(Logger log) {
		return new be.drarifen.imob.services.configService.imp.ConfigValueFetcher(config, log);
	}
}
