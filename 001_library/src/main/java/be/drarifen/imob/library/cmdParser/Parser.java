package be.drarifen.imob.library.cmdParser;

import java.util.Collection;
import java.util.NavigableSet;

/**
 * Command recognition, command parsing and options recognition
 */
public interface Parser {
	// =========================================================================	
	/**
	 * Specify a command the program should recognize
	 * @param cmdSpec	Command specification
	 */
	public void addCmdSpec(CmdSpec cmdSpec);
	
	public Collection<CmdSpec> cmdSpecs();
	/**
	 * Command names in ascending order. The implementation returns a live view of its map keys.
	 */
	public NavigableSet<String>	sortedCmdNames();

	/**
	 * Retrieve the specification of a given command
	 * @param commandName	command name
	 * @return 				Command specification or <code>null</code> if no command specification with such a name is known
	 */
	public CmdSpec cmdSpecForName(String commandName);

	/**
	 * Parse command line and returns the ParsedCommand object registered within it
	 * @param cmd	Command/Verb
	 * @param args	Command line arguments
	 * @return 			Command object or <code>null</code> if the command is unknown
	 */
	public ParsedCmd parseCmd(String cmd, String[] args); 
}
