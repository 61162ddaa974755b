/*
 * Serves as the base for XML parts written into a Word package. A subclass supplies the root
 * element name and the part path, declares root attributes through addAttribute, and writes the
 * inner content in writeBody. writeTo runs declareNamespaces first, so the attributes exist before
 * toXml opens the root tag. It then writes the whole string as UTF-8 to the part path under the
 * given directory.
 */
package com.zensario.word.part;

import com.zensario.base.tool.text.HtmlBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.FileUtils;

public abstract class OpenXmlPart
{
  private String rootName;
  private String partPath;
  private Map entries = new LinkedHashMap();
  private HtmlBuilder writer;

  protected OpenXmlPart(String rootName, String path)
  {
    this.rootName = rootName;
    partPath = path;
  }

  protected abstract void declareNamespaces();

  protected final void addAttribute(String name, String value)
  {
    entries.put(name, value);
  }

  protected abstract void writeBody(HtmlBuilder writer);

  /**
   * Attributes live in a map keyed by name, so calling writeTo again re-puts the same names rather
   * than duplicating them.
   */
  public final File writeTo(File directory) throws IOException
  {
    declareNamespaces();

    File file = new File(directory, partPath);
    FileUtils.writeStringToFile(file, toXml(), "UTF-8");
    return file;
  }

  protected String toXml()
  {
    writer = new HtmlBuilder();

    writer.appendRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");

    // Slot 0 holds the root name and the attributes follow as name/value pairs, so 16 declared
    // attributes give an array of 33, with names at odd indexes and values at even ones.
    Object[] attrs = new String[1 + (entries.size() << 1)];
    attrs[0] = rootName;
    int i = 0;
    for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext(); ) {
      Entry entry = (Entry)iterator.next();
      i++;
      attrs[i] = entry.getKey();
      i++;
      attrs[i] = entry.getValue();
    }
    writer.openTag(attrs);
    writeBody(writer);
    writer.openTag(new Object[] { new StringBuilder().append("/").append(rootName).toString() });
    return writer.toString();
  }

  protected final HtmlBuilder getWriter()
  {
    return writer;
  }
}
