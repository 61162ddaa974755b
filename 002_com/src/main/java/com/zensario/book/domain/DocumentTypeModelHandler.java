/*
 * Supplies document type options. The web viewer layout group gets book and article, and any other
 * group gets book and blog. The factory sets that group name so callers get the viewer list.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class DocumentTypeModelHandler extends AbstractGroupModelHandler {
   
   public static DocumentTypeModelHandler createWebViewerHandler() {
      DocumentTypeModelHandler handler = new DocumentTypeModelHandler();
      handler.setGroupName("web_viewer_layout");
      return handler;
   }

   @Override
   public final List getItems() {
      List list = new ArrayList();

      if ("web_viewer_layout".equals(getGroupName())) {
         // Here the option texts are label keys, while the other branch uses the bare words "BOOK"
         // and "BLOG".
         list.add(new LabelOption("label.book", ElementType2.BOOK));
         list.add(new LabelOption("label.article", ElementType2.ARTICLE));
      } else {
         list.add(new LabelOption("BOOK", ElementType2.BOOK));
         list.add(new LabelOption("BLOG", ElementType2.BLOG));
      }
      
      return list;
   }
}
