/*
 * Parsed argument keeping the raw text and the long value that ParsedCmd parsed from it.
 */
package be.drarifen.imob.library.cmdParser.imp;

public class ParsedArgumentLong extends ParsedArgument {
	private long value;
	
	public ParsedArgumentLong(String name, String valueS, long value) {
		super(name, valueS);
		this.value = value;
	}

	public long value() {
		return value;
	}
}
