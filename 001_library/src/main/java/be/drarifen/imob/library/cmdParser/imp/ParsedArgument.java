/*
 * Base parsed argument holding the name and raw text; the typed subclasses add the converted
 * value.
 */
package be.drarifen.imob.library.cmdParser.imp;

public class ParsedArgument implements be.drarifen.imob.library.cmdParser.ParsedArgument {
	protected String				name;
	protected String				valueS;
	
	/**
	 * Used for flags given without a value, so valueS stays null.
	 */
	protected ParsedArgument(String name) {
		this.name = name;
		this.valueS = null;
	}
	
	protected ParsedArgument(String name, String valueS) {
		this.name = name;
		this.valueS = valueS;
	}
	
	public String name() {
		return name;
	}
	
	public	 String valueS() {
		return valueS;
	}
}
