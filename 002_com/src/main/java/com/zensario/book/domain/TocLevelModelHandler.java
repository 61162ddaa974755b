/*
 * Lists the chapter title and heading levels one to five as table of contents levels, each a label
 * key paired with an ElementStyle2 value.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.theme.ElementStyle2;

import java.util.ArrayList;
import java.util.List;

public class TocLevelModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {
	var items = new ArrayList<>();
    // The order runs from the chapter title down to the deepest heading.
    items.add(createItem("label.chapter", ElementStyle2.CHAPTER_TITLE));
    items.add(createItem("label.heading1", ElementStyle2.HEADING1));
    items.add(createItem("label.heading2", ElementStyle2.HEADING2));
    items.add(createItem("label.heading3", ElementStyle2.HEADING3));
    items.add(createItem("label.heading4", ElementStyle2.HEADING4));
    items.add(createItem("label.heading5", ElementStyle2.HEADING5));
    return items;
  }
}
