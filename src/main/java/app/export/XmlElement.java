package app.export;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/** Represents an XML element in an output file.  This class is essentially a data structure
    which takes a parameter in the constructor and prints it back.  The class adds a tiny bit
    of structure to imply hierarchical relationships in the output but does not verify the
    names, attributes or text it writes.  In fact, this allows one to write XML with faults.  */
public final class XmlElement {
  /** The name of the XML element.  */
  private String name = null;
  /** Any nested elements underneath this one.  */
  private ArrayList children = new ArrayList();
  /** The attributes in the opening XML tag.  */
  private ArrayList attributes = new ArrayList();
  /** The text, not including any children.  The text is only written when the element has no
      children.  */
  private String text = "";

  /**
   * Make an XML element record.
   * @param description a String whose first word is the element name.  All subsequent
   * tokens are attributes of the form name=value without white space.  If a token is not of
   * that form, the description is printed and the program exits.
   */
  public XmlElement(String description) {
    String[] fields = description.split(" ");
    name = fields[0];
    for (int i = 1; i < fields.length; ++i) {
      String[] tokens = fields[i].split("=");
      if (tokens.length == 2) {
        attributes.add(tokens);
      } else {
        System.out.println(description);
        System.exit(-1);
      }
    }
  } /* XmlElement constructor */

  /**
   * Add an XML element with plain text.  Used for elements that are of the form
   * "<foo>some text</foo>".
   * @param description the element name followed by any name=value attributes.
   * @param text the nominal text string the XML element contains
   * @return the resulting XML child element.
   */
  public XmlElement addChildWithText(String description, String text) {
    XmlElement child = new XmlElement(description);
    child.text += text;
    children.add(child);
    return child;
  }

  /**
   * Adds a child element to the current XML element.  The child element has no text.
   * @param name text which has the name and attributes for the element.
   * @return the new child element.
   */
  public XmlElement addChild(String name) {
    XmlElement child = new XmlElement(name);
    children.add(child);
    return child;
  }

  /**
   * Add an attribute to the current XML element.
   * @param attr the attribute name.
   * @param val the attribute value, written as given.
   */
  public void addAttribute(String attr, String val) {
    String[] attr1 = new String[2];
    attr1[0] = attr;
    attr1[1] = val;
    attributes.add(attr1);
  }

  /**
   * Writes the element to a specified writer using a specified prefix string, recursively
   * writing all child elements.
   * @param prefix a String which will be prepended to every line.
   * @param writer the BufferedWriter used to write the element.
   * @exception IOException if there is an I/O problem with the write.
   */
  public void write(String prefix, BufferedWriter writer) throws IOException {
    writer.write(prefix + "<" + name);
    Iterator iter = attributes.iterator();
    while (iter.hasNext()) {
      String attr = "";
      String pair[] = (String[]) iter.next();
      attr = " " + pair[0] + "='" + pair[1] + "'";
      writer.write(attr);
    }
    writer.write(">");
    if (children.size() == 0) {
      writer.write(text + "</" + name + ">\n");
    } else {
      writer.write("\n");
      iter = children.iterator();
      prefix = prefix + "\t";
      while (iter.hasNext()) {
        XmlElement child = (XmlElement) iter.next();
        child.write(prefix, writer);
      }
      writer.write(prefix.substring(0, prefix.length() - 1) + "</" + name + ">\n");
    }
  } /* write method */

} /* XmlElement class */
