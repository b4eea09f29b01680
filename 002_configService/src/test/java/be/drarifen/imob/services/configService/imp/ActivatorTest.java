/*
 * Starts an embedded OSGi framework whose properties point the configuration activator at a
 * temporary folder, then writes sample sources and property files there. The activator is run
 * directly on the system bundle context. The test checks the registered configuration service,
 * which hands out a resolved portion of the configuration and a value fetcher with an error flag.
 * It also checks the shell commands object, whose output is captured from System.out, and that a
 * missing sources file gives no portion.
 */
package be.drarifen.imob.services.configService.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import be.drarifen.imob.library.config.Config;
import be.drarifen.imob.services.configService.ConfigService;
import be.drarifen.imob.services.configService.ConfigValueFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class ActivatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Framework framework;
	private BundleContext context;

	@Before
	public void startFramework() throws Exception {
		File configDir = tmp.newFolder("cfg");
		Map<String, String> props = new HashMap<String, String>();
		// Separate cache and cfg folders under one root keep framework storage out of the
		// configuration folder.
		props.put(Constants.FRAMEWORK_STORAGE, tmp.newFolder("cache").getPath());
		// Passed with a trailing '/', as the Activator documents for this property.
		props.put(Activator.PROP_CONFIG_DIR, configDir.getPath() + "/");
		props.put(Activator.PROP_CONFIG_SOURCES, "sources.properties");
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(props);
		framework.start();
		context = framework.getBundleContext();
	}

	@After
	public void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	private void write(String name, String... lines) throws Exception {
		Files.write(new File(tmp.getRoot(), "cfg/" + name).toPath(), Arrays.asList(lines));
	}

	private void startWithSampleConfig() throws Exception {
		// Files are written before start, because the Activator loads the configuration when it
		// starts.
		write("sources.properties", "1 = base | base.properties", "2 = app | app.properties");
		write("base.properties", "port=80");
		// url refers to a value in another section, and count cannot parse as an int.
		write("app.properties", "url=http://host:{base:port}/", "count=abc");
		// The activator is started directly on the framework's own context, so its services
		// register without any bundle being installed.
		new Activator().start(context);
	}

	private ConfigService configService() {
		return (ConfigService) context.getService(context.getServiceReference(ConfigService.class.getName()));
	}

	@Test
	public void registeredServiceGivesPortionAndFetcher() throws Exception {
		startWithSampleConfig();
		// With strip set, names lose "app:", and url resolves base:port against the whole
		// configuration before the portion is cut out.
		Config portion = configService().getConfig("app:", true, false);
		assertEquals("http://host:80/", portion.stringValueForName("url"));
		// Names outside the prefix are not in the portion.
		assertNull(portion.stringValueForName("base:port"));

		ConfigValueFetcher fetcher = configService().getConfigValueFetcher(Logger.getLogger(getClass().getName()));
		assertEquals(80, fetcher.fetchIntConfigValue("base:port"));
		assertFalse(fetcher.error());
		// "abc" makes the int getter throw; the fetcher returns 0 and sets the error flag.
		assertEquals(0, fetcher.fetchIntConfigValue("app:count"));
		assertTrue(fetcher.error());
		// The flag stays set until reset, so it is cleared here to show that the next failure sets
		// it again.
		fetcher.resetErrorIndicator();
		// An undefined name returns null and sets the flag.
		assertNull(fetcher.fetchStringConfigValue("app:none"));
		assertTrue(fetcher.error());
	}

	@Test
	public void shellCommandsPrintValuesOrParserErrors() throws Exception {
		startWithSampleConfig();
		Commands commands = (Commands) context.getService(
				context.getServiceReferences(Commands.class.getName(), "(osgi.command.scope=config)")[0]);

		assertEquals("80\n", printed(commands, "valueForName", "--name=base:port"));
		// The prefix app:u matches only url, and without --strip the name keeps its prefix.
		assertEquals("app:url=http://host:80/\n", printed(commands, "prefixedProperties", "--prefix=app:u", "--resolve"));
		// --prefix is mandatory, so the parser error is printed first, followed by the command
		// name and its function text.
		String error = printed(commands, "prefixedProperties", "--strip");
		assertTrue(error.startsWith("Missing mandatory argument\n"));
		assertTrue(error.contains("List properties with specified prefix"));
	}

	private static String printed(Commands commands, String function, String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The commands print to System.out, so it is swapped for a buffer; the finally block
		// restores it even if the call throws.
		System.setOut(new PrintStream(out, true));
		try {
			// Calls the command by name through reflection; the cast to Object passes args as the
			// single String[] parameter instead of spreading it as varargs.
			Commands.class.getMethod(function, String[].class).invoke(commands, (Object) args);
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	@Test
	public void unreadableSourcesGiveNoPortion() throws Exception {
		// No files were written, so the sources file is missing and the configuration is invalid;
		// with ignoreInvalidConfig false the service returns null.
		new Activator().start(context);
		assertNull(configService().getConfig("app:", true, false));
	}
}
