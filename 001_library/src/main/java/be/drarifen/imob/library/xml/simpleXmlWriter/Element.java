/*
 * Stack entry for XmlWriter: an element's name and the text flag current when it was pushed.
 */
package be.drarifen.imob.library.xml.simpleXmlWriter;

class Element
{
	private boolean inText;
	private String name;
	
	Element(String name, boolean inText)
	{
		this.name = name;
		this.inText = inText;
	}

	String name() {return name;}
	boolean inText() {return inText;}
}
