/*
 * Parsed argument keeping the raw text and its float value, as parsed by ParsedCmd.
 */
package be.drarifen.imob.library.cmdParser.imp;

public class ParsedArgumentFloat extends ParsedArgument {
	private float value;
	
	public ParsedArgumentFloat(String name, String valueS, float value) {
		super(name, valueS);
		this.value = value;
	}

	public float value() {
		return value;
	}
}
