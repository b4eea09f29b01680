/*
 * Defines one command with a string argument flagged false and an integer argument flagged true.
 * It checks that the parser fills typed values from --name=value arguments. It also checks that
 * the command is marked invalid, with errors, when name is absent or count does not parse, and
 * that an unknown command gives null.
 */
package be.drarifen.imob.library.cmdParser.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import be.drarifen.imob.library.cmdParser.ArgSpec.ArgType;
import be.drarifen.imob.library.cmdParser.ParsedCmd;

import org.junit.Before;
import org.junit.Test;

public class ParserTest {

	private Parser parser;

	@Before
	public void defineCommand() {
		CmdSpec copy = new CmdSpec("copy", "Copy a thing");
		copy.registerArgSpec(new ArgSpec("name", false, "name of the copy", ArgType.ARG_STRING));
		copy.registerArgSpec(new ArgSpec("count", true, "number of copies", ArgType.ARG_INT));
		parser = new Parser();
		parser.addCmdSpec(copy);
	}

	@Test
	public void parsesLongArgumentsIntoTypedValues() {
		ParsedCmd cmd = parser.parseCmd("copy", new String[] {"--name=report", "--count=3"});
		assertTrue(cmd.valid());
		assertEquals("report", cmd.arguments().get("name").valueS());
		// An ARG_INT argument comes back as a ParsedArgumentInt, so the cast reaches its int
		// value.
		assertEquals(3, ((ParsedArgumentInt) cmd.arguments().get("count")).value());
	}

	@Test
	public void missingOrBadArgumentsMakeCommandInvalid() {
		ParsedCmd missing = parser.parseCmd("copy", new String[] {"--count=3"});
		assertFalse(missing.valid());
		// Only name is flagged false, and leaving it out gives this error.
		assertTrue(missing.errors().contains("Missing mandatory argument"));

		ParsedCmd notANumber = parser.parseCmd("copy", new String[] {"--name=report", "--count=three"});
		assertFalse(notANumber.valid());
		// Only the bad count is reported, since name is present, so there is exactly one error.
		assertEquals(1, notANumber.errors().size());

		// A command never registered with the parser gives null rather than an invalid ParsedCmd.
		assertNull(parser.parseCmd("move", new String[] {"--name=report"}));
	}
}
