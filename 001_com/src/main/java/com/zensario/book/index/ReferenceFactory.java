package com.zensario.book.index;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

public class ReferenceFactory {

   public IndexReference createReference(Chapter chapter, ChapterElement marker) {

      // default behavior: link to the element's anchor
      return new LinkReference("#" + marker.getId());

   }

}
