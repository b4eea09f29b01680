package be.drarifen.imob.services.configService.imp;

import static be.drarifen.imob.services.configService.CmdArgIdentifiers.CMD_ALL_PROPS;
import static be.drarifen.imob.services.configService.CmdArgIdentifiers.CMD_PREF_PROPS;
import static be.drarifen.imob.services.configService.CmdArgIdentifiers.CMD_VALUE;

import be.drarifen.imob.library.config.imp.propFiles.Config;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Loads the configuration named by two framework properties, registers the configuration service
 * and the shell commands on it.
 */
public class Activator implements BundleActivator {

	/** Framework property : configuration folder, ending in '/' */
	public static final String PROP_CONFIG_DIR = "configService.configDir";
	/** Framework property : sources file in the configuration folder */
	public static final String PROP_CONFIG_SOURCES = "configService.sources";

	@Override
	public void start(BundleContext context) {
		Config config = new Config(context.getProperty(PROP_CONFIG_DIR), context.getProperty(PROP_CONFIG_SOURCES));

		context.registerService(be.drarifen.imob.services.configService.ConfigService.class.getName(),
				new ConfigService(config), null);

		Hashtable<String, Object> commandProps = new Hashtable<String, Object>();
		commandProps.put("osgi.command.scope", "config");
		commandProps.put("osgi.command.function", new String[] {CMD_ALL_PROPS, CMD_PREF_PROPS, CMD_VALUE});
		context.registerService(Commands.class.getName(), new Commands(config), commandProps);
	}

	@Override
	public void stop(BundleContext context) {
		// the framework unregisters the services of a stopped bundle
	}
}
