package be.drarifen.imob.library.xml.simpleXmlWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

/**
 * XML writer.
 */
public class XmlWriter 
{
	private static SimpleDateFormat sdf = 
				new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss Z");
	private BufferedWriter out = null;
	private Stack elementStack = null;
	/**
	 * True while "<name" has been written but not yet closed with ">" or "/>". Attributes may only
	 * be added in this state.
	 */
	private boolean unFinishedOpenElementTag;
	private int level;
	private boolean inText;
	private boolean indented;
	private String indentationFiller = null;
	
	/**
	 * constructor
	 *
	 * @param outputStream output stream
	 * @param indented use indentation?
	 * @param charSetName character set name
	 */
	public XmlWriter(OutputStream outputStream, boolean indented, 
                     String charSetName)
		throws UnsupportedEncodingException, IOException
	{
		this.indented = indented;
		elementStack = new Stack();
		unFinishedOpenElementTag = false;
		level = 0;
		indentationFiller = "   ";
		inText = false;


		out = new BufferedWriter(
            new OutputStreamWriter(outputStream,charSetName));
		// No newline is written here; the first indent() adds it.
		out.write("<?xml version=\"1.0\" encoding=\"" + charSetName + "\" ?>");
	}
 
	/**
	 * start new line, and indent properly
	 */
	private void indent()
		throws IOException
	{
		if(indented) {
			out.newLine();
			for(int indentLevel=level; indentLevel > 0; indentLevel--) 
				out.write(indentationFiller);
		}
	}


	/**
	 * push new element on stack and write it in the output stream
	 * @param name element name
	 */
	public void pushElement(String name)
		throws IOException
	{
		// The current inText is saved with the element so popElement can restore the parent's
		// mode.
		elementStack.push(new Element(name,inText));
		inText = false;
		// A child is being added, so the parent's start tag must be closed with ">" first.
		if(unFinishedOpenElementTag) {
			finishTag();
		}
		indent();
		out.write("<"+name);
		unFinishedOpenElementTag = true;
		level++;
	}


 	/**
 	 * finish element tag with "/>"
 	 */
 	private void finishElement()
 		throws IOException
	{
		out.write("/>");
		unFinishedOpenElementTag = false;
	}


	/**
	 * finish element tag with ">"
	 */
	private void finishTag()
		throws IOException
	{
		out.write(">");
		unFinishedOpenElementTag = false;
	}


	/**
	 * close element
	 */
	public void popElement()
		throws IOException
	{
		level--;
		// An element without children or text is written as "<name/>".
		if(unFinishedOpenElementTag) {
			finishElement();
		}
		else {
			indent();
			out.write("</"+((Element)elementStack.peek()).name()+">");
		}
		elementStack.pop();
		// At level 0 the stack is empty and peek would throw EmptyStackException.
		if(level > 0) {
			inText = ((Element)elementStack.peek()).inText();
		}
	}

 
	/**
	 * add attribute to an element
	 *
	 * @param name attribute name
	 * @param value attribute value
	 */
	public void addAttribute(String name, String value)
		throws IOException
	{
		assert unFinishedOpenElementTag : "no open element tag";
		// Values are wrapped in double quotes, so embedded ones become single quotes. "&" is
		// escaped before "<"; otherwise "&lt;" would turn into "&amp;lt;".
		value = value.replace('"','\'');
		value = value.replaceAll("&","&amp;").replaceAll("<","&lt;");
		out.write(" "+name+"=\""+value+"\"");
	}

 

	/**
	 * add boolean attribute to an open element
	 *
	 * @param name attribute name
	 * @param value attribute value
	 */
	public void addAttribute(String name, boolean value)
		throws IOException
	{
		assert unFinishedOpenElementTag : "no open element tag";
		out.write(" "+name+"=\""+value+"\"");
	}
 

	/**
	 * add int attribute to an open element
	 *
	 * @param name attribute name
	 * @param value attribute value
	 */
	public void addAttribute(String name, int value)
		throws IOException
	{
		assert unFinishedOpenElementTag : "no open element tag";
		out.write(" "+name+"=\""+value+"\"");
	}


	/**
	 * add double attribute to an open element
	 *
	 * @param name attribute name
	 * @param value attribute value
	 */
	public void addAttribute(String name, double value)
		throws IOException
	{
		assert unFinishedOpenElementTag : "no open element tag";
		out.write(" "+name+"=\""+value+"\"");
	}

	/**
	 * add Date attribute to an open element
	 *
	 * @param name attribute name
	 * @param date attribute value
	 */
	public void addAttribute(String name, Date date)
		throws IOException
	{
		assert unFinishedOpenElementTag : "no open element tag";
		out.write(" "+name+"=\""+sdf.format(date)+"\"");
	}

	/**
	 * add text
	 *
	 * @param text actual text
	 */
	public void addText(String text)
		throws IOException
	{
		if(unFinishedOpenElementTag) {
			finishTag();
		}
		inText = true;
		indent();
		// "&" must be replaced before "<" for the same reason as in addAttribute.
		out.write(text.replaceAll("&","&amp;").replaceAll("<","&lt;"));
	}

	/**
	 * finish document
	 */
	public void finish()
		throws IOException
	{
		assert elementStack.size() == 0 : 
			"Stack not empty when closing XML document";
		// Only flushes; the underlying stream stays open for the caller to close.
		out.newLine();
		out.flush();
	}


	/**
	 * flush output
	 */
	public void flush() 
		throws IOException
	{
		out.flush();
	}

}
