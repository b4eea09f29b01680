/*
 * Parsed argument keeping the raw text and its int value; for example, "42" gives 42.
 */
package be.drarifen.imob.library.cmdParser.imp;

public class ParsedArgumentInt extends ParsedArgument {
	private int value;
	
	public ParsedArgumentInt(String name, String valueS, int value) {
		super(name, valueS);
		this.value = value;
	}

	public int value() {
		return value;
	}
}
