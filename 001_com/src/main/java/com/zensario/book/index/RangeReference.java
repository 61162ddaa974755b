package com.zensario.book.index;

import org.apache.commons.lang3.StringUtils;

final class RangeReference extends IndexReference {

   private IndexReference start;
   private IndexReference end;

   RangeReference(IndexReference start) {

      this.start = start;

   }

   final void setEnd(IndexReference end) {

      this.end = end;

   }

   @Override
   public final String toHtml() {

      if (end == null || this.start.isDuplicateOf(end)) {

         return this.start.toHtml();

      } else {

         String startpage = this.start.getPageNumber();
         String endpage = this.end.getPageNumber();

         // numeric ranges are shortened by removing leading digits shared with the start
         //  e.g. 104-7, 126-27

         int len;
         boolean compacted = (len = startpage.length()) > 2 && len == endpage.length() &&
             StringUtils.isNumeric(startpage) && (Integer.parseInt(startpage) % 100 != 0);

         // compact numeric page numbers
         if (compacted) {

            int pos = 0, i;

            int startlen = startpage.length();
            int rightval = Integer.parseInt(startpage.substring(startlen - 2));

            if (rightval > 0 && rightval < 10) {

               // check for leading equal digits
               for (i = 0; i < startlen; i++) {
                  if (startpage.charAt(i) != endpage.charAt(i)) {
                     break;
                  }
                  pos = i + 1;
               }

            } else {

               // check for leading equal digits, in this case must ensure
               // the increased end value cannot be over 99
               for (i = 0; i < startlen; i++) {
                  if (i > startlen - 3) {
                     break;
                  }
                  if (startpage.charAt(i) != endpage.charAt(i)) {
                     break;
                  }
                  pos = i + 1;
               }

            }

            endpage = endpage.substring(pos);

         }

         return this.start.formatPage(startpage) + "-" + this.end.formatPage(endpage);

      }

   }

}
