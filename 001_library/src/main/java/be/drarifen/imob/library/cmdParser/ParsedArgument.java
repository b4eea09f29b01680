/*
 * One parsed command-line argument: its name and raw text value.
 */
package be.drarifen.imob.library.cmdParser;

public interface ParsedArgument {
	public String name();
	public String valueS();
}
