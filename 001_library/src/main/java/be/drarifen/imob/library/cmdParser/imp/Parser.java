/*
 * Registry of command specs keyed by name in a TreeMap, so cmdSpecs() and sortedCmdNames() both
 * iterate in ascending name order. parseCmd looks up the spec and builds a ParsedCmd, which does
 * all of its parsing in the constructor.
 */
package be.drarifen.imob.library.cmdParser.imp;

import static be.drarifen.imob.library.base.Constants.PRECOND_VIOLATION;
import static be.drarifen.imob.library.base.Constants.SOFTWARE_ERROR;

import java.util.Collection;
import java.util.NavigableSet;
import java.util.TreeMap;

public class Parser
	implements be.drarifen.imob.library.cmdParser.Parser {
	
	private	TreeMap<String, be.drarifen.imob.library.cmdParser.CmdSpec> cmdSpecs = new TreeMap<String, be.drarifen.imob.library.cmdParser.CmdSpec>();
	
	public Parser() {
	}
	
	// ========================================================================
	public void addCmdSpec(be.drarifen.imob.library.cmdParser.CmdSpec cmdSpec) {
		// A redefined command is caught only when assertions are enabled; otherwise the later spec
		// replaces the earlier one.
		assert (!cmdSpecs.containsKey(cmdSpec.name()))	: SOFTWARE_ERROR + "Command=[" + cmdSpec.name() +"] redefined";
		
		cmdSpecs.put(cmdSpec.name(), cmdSpec);
	}

	public Collection<be.drarifen.imob.library.cmdParser.CmdSpec> cmdSpecs() {
		return cmdSpecs.values();
	}
	
	public NavigableSet<String> sortedCmdNames() {
		// A view backed by the map, so commands added later with addCmdSpec show up in it.
		return cmdSpecs.navigableKeySet();
	}
	
	public be.drarifen.imob.library.cmdParser.CmdSpec cmdSpecForName(String name) {
		assert name != null : PRECOND_VIOLATION + "name == null";
		
		return cmdSpecs.get(name);
	}

	public be.drarifen.imob.library.cmdParser.ParsedCmd parseCmd(String cmd, String[] args) {
		be.drarifen.imob.library.cmdParser.ParsedCmd result = null;
		be.drarifen.imob.library.cmdParser.CmdSpec cmdSpec = cmdSpecs.get(cmd);

		// An unknown command name yields null rather than an invalid ParsedCmd.
		if (cmdSpec != null) {
			result = new ParsedCmd(cmdSpec, args);
			
			System.err.println("DEBUG: Parser : ParsedCmd done");
		}

		return result;		
	}
}
