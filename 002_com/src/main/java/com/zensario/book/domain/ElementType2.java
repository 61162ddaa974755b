package com.zensario.book.domain;

import com.zensario.Product;

public enum ElementType2 {
   BOOK, ARTICLE, BLOG, VISUAL, STATIC;

   public final String typeKey() {
      return toString().toLowerCase() + "_type";
   }

   public final Product renderType() {
      return this == VISUAL ? Product.VISUAL : Product.BOOK;
   }
}
