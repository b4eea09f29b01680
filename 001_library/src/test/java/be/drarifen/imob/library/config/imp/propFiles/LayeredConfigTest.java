/*
 * Writes a sources file and two property files to a temporary folder and loads them as a layered
 * configuration. It checks section-prefixed names, {section:name} references, and the markers put
 * in place of undefined and cyclic references. It also checks prefixed listings and typed getters
 * that either throw or fall back to a default.
 */
package be.drarifen.imob.library.config.imp.propFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.SortedMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LayeredConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Config config;

	private void write(String name, String... lines) throws IOException {
		Files.write(new File(tmp.getRoot(), name).toPath(), Arrays.asList(lines));
	}

	@Before
	public void load() throws IOException {
		// the second file name is built from a value of the first section
		write("sources.properties", "1 = base | base.properties", "2 = app | {base:name}.properties", "3 = a|b|c");
		// cyc refers to itself, and dirRef copies a value holding backslashes and a '$'.
		write("base.properties", "name=app", "port=80", "cyc={base:cyc}", "dir=C:\\\\data\\\\$1", "dirRef={base:dir}");
		write("app.properties", "ref={base:port}", "missing={nowhere}", "count=abc");
		// Config takes the folder and the sources file name separately; the folder is given with a
		// trailing '/'.
		config = new Config(tmp.getRoot().getPath() + "/", "sources.properties");
	}

	@Test
	public void loadsSectionsAndResolvesReferences() {
		// The configuration stays valid despite the three-field third sources line and the failing
		// references.
		assertTrue(config.valid());
		assertEquals("80", config.stringValueForName("app:ref"));
		// allProperties(false) returns raw values, so the reference text is kept unresolved.
		assertEquals("{base:port}", config.allProperties(false).get("app:ref"));
		assertEquals("UNDEFINED:nowhere", config.stringValueForName("app:missing"));
		// An unknown reference becomes UNDEFINED: plus its name, and a self-reference becomes
		// CYCLED: plus the full name, instead of failing.
		assertEquals("CYCLED:base:cyc", config.stringValueForName("base:cyc"));
		// '\' and '$' in a referenced value are copied as they are
		assertEquals("C:\\data\\$1", config.stringValueForName("base:dirRef"));

		// With strip and resolve both true, "app:" is removed from the keys and the values are
		// resolved; the keys come back sorted.
		SortedMap<String, String> app = config.prefixedProperties("app:", true, true);
		assertEquals(Arrays.asList("count", "missing", "ref"), Arrays.asList(app.keySet().toArray()));
		assertEquals("80", app.get("ref"));
	}

	@Test
	public void typedGettersFailOrFallBack() {
		assertEquals(80, config.intValueForName("base:port"));
		try {
			config.intValueForName("base:unknown");
			// Reached only when no exception is thrown.
			assertTrue("NumberFormatException expected", false);
		} catch (NumberFormatException nfe) {
			// The exception message names the property that was asked for.
			assertTrue(nfe.getMessage().contains("base:unknown"));
		}
		// "abc" does not parse, so the default 7 is returned; an unknown name also falls back to
		// the default, as the double getter shows.
		assertEquals(7, config.intValueForName("app:count", 7));
		assertEquals(2.5, config.doubleValueForName("base:unknown", 2.5), 0.0);
		// An unknown name reads as false rather than throwing.
		assertFalse(config.booleanValueForName("base:unknown"));
	}

	@Test
	public void unreadableSourcesMakeConfigInvalid() {
		// A missing sources file leaves the configuration invalid instead of throwing.
		assertFalse(new Config(tmp.getRoot().getPath() + "/", "absent.properties").valid());
	}
}
