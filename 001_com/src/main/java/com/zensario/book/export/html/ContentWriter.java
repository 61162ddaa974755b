/*
 * Callback through which a caller streams script body text into the writer it is handed.
 */
package com.zensario.book.export.html;

import java.io.Writer;

public interface ContentWriter {

    void write(Writer out);
}
