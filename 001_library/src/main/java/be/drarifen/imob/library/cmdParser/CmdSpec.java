package be.drarifen.imob.library.cmdParser;

import java.util.List;

/**
 * Command specification
 */
public interface CmdSpec {
	/**
	 * Register an argument specification
	 * @param argSpec argument specification
	 */
	public void registerArgSpec(ArgSpec argSpec);

	/**
	 * The parser uses this name as the key for command lookup.
	 */
	public String 				name();
	public String 				function();
	public List<ArgSpec> 		argSpecs();
}
