/*
 * Immutable description of one command argument; which constructor is used decides whether the
 * argument takes a value.
 */
package be.drarifen.imob.library.cmdParser.imp;

public class ArgSpec
	implements be.drarifen.imob.library.cmdParser.ArgSpec {
	
	private final String			name;
	private final boolean			optional;
	private final boolean			requiresValue;
	private final ArgType			argType;
	private final String 		function;

	/**
	 * Value-taking argument: requiresValue is set to true, and argType tells ParsedCmd how to
	 * convert the text.
	 */
	public ArgSpec(String name, boolean optional, String function, ArgType argType) {
		this.name = name;
		this.optional = optional;
		this.argType = argType;
		this.requiresValue = true;
		this.function = function;
	}
	
	/**
	 * Flag argument with no value: requiresValue is false and argType defaults to ARG_STRING.
	 */
	public ArgSpec(String name, boolean optional, String function) {
		this.name = name;
		this.optional = optional;
		this.argType = ArgType.ARG_STRING;
		this.requiresValue = false;
		this.function = function;
	}
	
	// ========================================================================
	public String name() {
		return name;
	}

	public boolean optional() {
		return optional;
	}
	
	public boolean requiresValue() {
		return requiresValue;
	}
	
	public ArgType argType() {
		return argType;
	}
	
	public String function() {
		return function;
	}
}
