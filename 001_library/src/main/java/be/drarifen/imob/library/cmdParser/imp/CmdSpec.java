/*
 * A named command with its function text and its argument specifications, keyed by argument name.
 * ParsedCmd reads the specs back through argSpecs() to build its getopt options and to check what
 * was supplied.
 */
package be.drarifen.imob.library.cmdParser.imp;

import static be.drarifen.imob.library.base.Constants.PRECOND_VIOLATION;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CmdSpec
	implements be.drarifen.imob.library.cmdParser.CmdSpec {
	
	private final String		name;
	private final String		function;
	/**
	 * Created on the first registerArgSpec call, so it stays null for a command without arguments.
	 */
	private HashMap<String, be.drarifen.imob.library.cmdParser.ArgSpec> argSpecs = null;
	
	public CmdSpec(String name, String function) {
		assert name != null : PRECOND_VIOLATION + "name == null";
		assert function != null : PRECOND_VIOLATION + "function == null";
			
		this.name = name;
		this.function = function;
	}
	
	// ========================================================================
	/* (non-Javadoc)
	 * @see be.drarifen.imob.library.cmdParser.CmdSpec#registerArgSpec(be.drarifen.imob.library.cmdParser.ArgSpec)
	 */
	public void registerArgSpec(be.drarifen.imob.library.cmdParser.ArgSpec argSpec) {
		assert argSpec != null : PRECOND_VIOLATION + "argSpec == null";
		// Duplicate argument names are rejected only when assertions are enabled; otherwise put
		// replaces the earlier spec with the same name.
		assert (argSpecs == null || !argSpecs.containsKey(argSpec.name())) :
			PRECOND_VIOLATION + "either duplicate name=[" + argSpec.name() + "] for argument-[" + name + "]";
		
		if (argSpecs == null) {
			argSpecs = new HashMap<String, be.drarifen.imob.library.cmdParser.ArgSpec>();
		}
		argSpecs.put(argSpec.name(), argSpec);
	}

	/* (non-Javadoc)
	 * @see be.drarifen.imob.library.cmdParser.CmdSpec#name()
	 */
	public String name() {
		return name;
	}
	
	public String function() {
		return function;
	}
	
	/**
	 * Copies the map values into a new list on each call, in HashMap iteration order. Returns null
	 * rather than an empty list when no argument was registered, so callers must check for null.
	 */
	public List<be.drarifen.imob.library.cmdParser.ArgSpec> argSpecs() {
		List<be.drarifen.imob.library.cmdParser.ArgSpec> result = null;
		
		if (argSpecs != null) {
			result = new ArrayList<be.drarifen.imob.library.cmdParser.ArgSpec>();
			
			for (be.drarifen.imob.library.cmdParser.ArgSpec as : argSpecs.values()) {
				result.add(as);
			}	
		}

		return result;
	}
}
