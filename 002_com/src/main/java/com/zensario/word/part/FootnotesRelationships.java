/*
 * Names the relationships part for the footnotes at word/_rels/footnotes.xml.rels for the given
 * target file, and it writes no relationship entries.
 */
package com.zensario.word.part;

import com.zensario.base.tool.text.HtmlBuilder;

import java.io.File;

public final class FootnotesRelationships extends RelationshipsPart
{
  public FootnotesRelationships(File targetFile)
  {
    super(targetFile, "word/_rels/footnotes.xml.rels");
  }

	@Override
  protected final void writeRelationships(HtmlBuilder writer)
  {
    // nothing to do
  }
}
