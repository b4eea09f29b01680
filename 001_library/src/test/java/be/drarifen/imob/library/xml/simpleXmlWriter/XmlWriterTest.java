/*
 * Writes a small nested document to a byte stream and compares the exact text. The expected text
 * has a declaration, three-space indentation, a self-closed empty element, text on its own
 * indented line, and typed attributes.
 */
package be.drarifen.imob.library.xml.simpleXmlWriter;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class XmlWriterTest {

	@Test
	public void writesNestedIndentedAndEscapedXml() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlWriter writer = new XmlWriter(out, true, "UTF-8");
		writer.pushElement("a");
		// Double quotes become single quotes, & and < are escaped, and > is kept as it is.
		writer.addAttribute("s", "say \"hi\" & <go>");
		writer.addAttribute("b", true);
		writer.addAttribute("i", 3);
		writer.addAttribute("d", 1.5);
		// The expected date is built with the same SimpleDateFormat pattern, which uses the
		// default locale and time zone, so the comparison holds wherever it runs.
		writer.addAttribute("t", new Date(0));
		writer.pushElement("empty");
		writer.popElement();
		writer.pushElement("c");
		writer.addText("x < y & z");
		writer.popElement();
		writer.popElement();
		writer.finish();

		String date = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss Z").format(new Date(0));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
				+ "<a s=\"say 'hi' &amp; &lt;go>\" b=\"true\" i=\"3\" d=\"1.5\" t=\"" + date + "\">\n"
				+ "   <empty/>\n"
				+ "   <c>\n"
				+ "      x &lt; y &amp; z\n"
				+ "   </c>\n"
				+ "</a>\n", out.toString("UTF-8"));
	}
}
