/*
 * Parsed argument carrying a boolean, which ParsedCmd obtains with Boolean.parseBoolean: "true" in
 * any case gives true, anything else gives false.
 */
package be.drarifen.imob.library.cmdParser.imp;

public class ParsedArgumentBoolean extends ParsedArgument {
	private boolean value;
	
	public ParsedArgumentBoolean(String name, String valueS, boolean value) {
		super(name, valueS);
		this.value = value;
	}

	public boolean value() {
		return value;
	}
}
