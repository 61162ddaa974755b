/*
 * Returns one document's JSON, in API mode, under "document". The checks run in order: blank
 * docId, missing book, then an API that may not use the document. Only the first failure is
 * recorded.
 */
package com.zensario.api.domain;

import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.json.JsonMode;
import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;

public class DocGetCall extends ApiCallBase {
   @Override
   public final void execute() {
      String docId = this.param("docId");
      if (StringUtils.isBlank(docId)) {
         this.addError(ErrorType.REQUIRED_PARAMETER_MISSING, "docId");
      } else {
         Book book = BookRepository.findBook(docId);
         if (book == null) {
            this.addError(ErrorType.DOC_NOT_EXIST);
         } else if (!this.api.canAccessDoc(docId)) {
            this.addError(ErrorType.API_HAS_NOT_DOC, "docId");
         } else {
            this.put("document", book.toJson(JsonMode.API));
         }
      }
   }
}
