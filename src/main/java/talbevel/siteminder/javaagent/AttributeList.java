/*
 * Keeps an ordered, growable list of Attribute objects that AgentAPI methods pass to native code;
 * adding, removal, index access and enumeration all act on one shared Vector.
 */
package talbevel.siteminder.javaagent;

import java.util.Enumeration;
import java.util.Vector;

public class AttributeList 
{
  // +++++++++ local variables ++++++++++++++++++++++++++++++++++++++++++++++
  protected Vector m_attributes;

  // +++++++++ methods +++++++++++++++++++++++++++++++++++++++++++++++++++++++
  // ++++++++++++++ construction ++++++++++++++++++++++++++++++++++++++++++++
  public AttributeList()
  {
    m_attributes = new Vector();
  }
  
  // ++++++++++++++ methods +++++++++++++++++++++++++++++++++++++++++++++++++
  
  public void addAttribute(Attribute a)
  {
    m_attributes.addElement(a);
  }
  
  public void removeAttribute(Attribute a)
  {
    // Removes only the first element equal to a, and does nothing if none matches.
    m_attributes.removeElement(a);
  }
  
  public void addAttribute(
    int id,
    int value_len,
    int maxlen,
    String value,
    byte[] bytes)
  {
    m_attributes.addElement(new Attribute(id, value_len, maxlen, value, bytes));
  }
  
  public int getAttributeCount()
  {
    return m_attributes.size();
  }
  
  public Attribute getAttributeAt(int i)
  {
    // Throws ArrayIndexOutOfBoundsException when i is outside 0 to getAttributeCount() - 1.
    return (Attribute)m_attributes.elementAt(i);
  }
  
  public void removeAllAttributes()
  {
    m_attributes.removeAllElements();
  }
  
  public Enumeration attributes()
  {
    // The enumeration walks the live Vector, so changes made while iterating show up in it.
    return m_attributes.elements();
  }  
}
