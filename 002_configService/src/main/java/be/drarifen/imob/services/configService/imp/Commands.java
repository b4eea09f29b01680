package be.drarifen.imob.services.configService.imp;

import static be.drarifen.imob.services.configService.CmdArgIdentifiers.*;

import be.drarifen.imob.library.cmdParser.ArgSpec.ArgType;
import be.drarifen.imob.library.cmdParser.ParsedCmd;
import be.drarifen.imob.library.cmdParser.imp.ArgSpec;
import be.drarifen.imob.library.cmdParser.imp.CmdSpec;
import be.drarifen.imob.library.cmdParser.imp.Parser;
import be.drarifen.imob.library.config.Config;

import java.util.SortedMap;

/**
 * Shell commands on the configuration. The shell hands each function its arguments as a String[],
 * which the library's command parser turns into a ParsedCmd.
 */
public class Commands {

	private final Parser parser = new Parser();
	private final Config config;

	/**
	 * @param config
	 *            configuration the commands show
	 */
	public Commands(Config config) {
		assert config != null : "Precondition violation : config == null";

		this.config = config;

		CmdSpec all = new CmdSpec(CMD_ALL_PROPS, FUN_ALL_PROPS);
		all.registerArgSpec(new ArgSpec(ARG_RESOLVE, true, "Resolve {name} substitutions"));
		parser.addCmdSpec(all);

		CmdSpec prefixed = new CmdSpec(CMD_PREF_PROPS, FUN_PREF_PROPS);
		prefixed.registerArgSpec(new ArgSpec(ARG_PREFIX, false, "Prefix of the names", ArgType.ARG_STRING));
		prefixed.registerArgSpec(new ArgSpec(ARG_STRIP, true, "Strip the prefix from the names"));
		prefixed.registerArgSpec(new ArgSpec(ARG_RESOLVE, true, "Resolve {name} substitutions"));
		parser.addCmdSpec(prefixed);

		CmdSpec value = new CmdSpec(CMD_VALUE, FUN_VALUE);
		value.registerArgSpec(new ArgSpec(ARG_NAME, false, "Name of the property", ArgType.ARG_STRING));
		parser.addCmdSpec(value);
	}

	/**
	 * allProperties [--resolve]
	 */
	public void allProperties(String[] args) {
		ParsedCmd cmd = parse(CMD_ALL_PROPS, args);
		if (cmd != null) {
			print(config.allProperties(given(cmd, ARG_RESOLVE)));
		}
	}

	/**
	 * prefixedProperties --prefix=P [--strip] [--resolve]
	 */
	public void prefixedProperties(String[] args) {
		ParsedCmd cmd = parse(CMD_PREF_PROPS, args);
		if (cmd != null) {
			print(config.prefixedProperties(cmd.arguments().get(ARG_PREFIX).valueS(), given(cmd, ARG_STRIP),
					given(cmd, ARG_RESOLVE)));
		}
	}

	/**
	 * valueForName --name=N
	 */
	public void valueForName(String[] args) {
		ParsedCmd cmd = parse(CMD_VALUE, args);
		if (cmd != null) {
			System.out.println(config.stringValueForName(cmd.arguments().get(ARG_NAME).valueS()));
		}
	}

	/**
	 * Returns the parsed command, or null after printing its errors and what the command does.
	 */
	private ParsedCmd parse(String cmdName, String[] args) {
		ParsedCmd cmd = parser.parseCmd(cmdName, args);
		if (!cmd.valid()) {
			for (String error : cmd.errors()) {
				System.out.println(error);
			}
			System.out.println(cmdName + " : " + parser.cmdSpecForName(cmdName).function());
			cmd = null;
		}
		return cmd;
	}

	private static boolean given(ParsedCmd cmd, String argName) {
		// a command given without any argument has no arguments map
		return cmd.arguments() != null && cmd.arguments().containsKey(argName);
	}

	private static void print(SortedMap<String, String> properties) {
		for (String name : properties.keySet()) {
			System.out.println(name + "=" + properties.get(name));
		}
	}
}
