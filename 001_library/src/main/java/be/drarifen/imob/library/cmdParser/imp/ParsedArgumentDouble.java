/*
 * Parsed argument keeping both the raw text and the double that ParsedCmd parsed from it.
 */
package be.drarifen.imob.library.cmdParser.imp;

public class ParsedArgumentDouble extends ParsedArgument {
	private double value;
	
	public ParsedArgumentDouble(String name, String valueS, double value) {
		super(name, valueS);
		this.value = value;
	}

	public double value() {
		return value;
	}
}
