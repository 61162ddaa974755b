/*
 * Unchecked exception that carries another throwable as its cause and can only be constructed from
 * within this package.
 */
package com.zensario.book.domain;

public final class WrappedRuntimeException extends RuntimeException {

   private static final long serialVersionUID = 513869533903278676L;

   WrappedRuntimeException(Throwable cause) {
      super(cause);
   }
}
