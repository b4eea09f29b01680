package be.drarifen.imob.library.cmdParser;

import java.util.List;
import java.util.Map;

public interface ParsedCmd {
	/** Has the command been well parsed and does the passed values match thoses defined for it ?
	 */
	public boolean valid();
	public List<String> errors();
	public String cmdName();
	/**
	 * Keyed by argument name; null when no argument was stored.
	 */
	Map<String, ParsedArgument> arguments();
}
