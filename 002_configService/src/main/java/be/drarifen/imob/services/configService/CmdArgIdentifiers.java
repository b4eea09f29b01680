/*
 * Holds string constants naming three configuration commands, their help texts and their argument
 * names; each CMD_ constant shares its suffix with the FUN_ constant that describes it.
 */
package be.drarifen.imob.services.configService;

public interface CmdArgIdentifiers {
	public static final String	CMD_ALL_PROPS		= "allProperties";
	public static final String	CMD_PREF_PROPS		= "prefixedProperties";
	public static final String	CMD_VALUE			= "valueForName";

	public static final String	FUN_ALL_PROPS		= "List all known properties ((fully-qualified)name-value pairs)";
	public static final String	FUN_PREF_PROPS		= "List properties with specified prefix";
	public static final String	FUN_VALUE			= "Show value for specified name";

	/**
	 * Argument names, separate from the command names above.
	 */
	public static final String	ARG_NAME			= "name";
	public static final String	ARG_PREFIX			= "prefix";
	public static final String	ARG_STRIP			= "strip";
	public static final String	ARG_RESOLVE			= "resolve";

}
