/*
 * Offers the export targets web viewer, PDF and EPUB. Only the web viewer option gets an explicit
 * label key; the other two are built from the format value alone.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class ExportTypeModelHandler extends AbstractGroupModelHandler {
   
   @Override
   public final List getItems() {
      List list = new ArrayList();

      list.add(new LabelOption("label.web_viewer", OutputFormat.WEB));
      list.add(new LabelOption(OutputFormat.PDF));
      list.add(new LabelOption(OutputFormat.EPUB));

      return list;
   }
}
