/*
 * Writes a JavaScript file whose body, supplied by a ContentWriter, is wrapped in a function that
 * receives jQuery, window and document as $, window and document.
 */
package com.zensario.book.export.html;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class ScriptFileWriter {

    public final void writeFile(File javascriptFile, ContentWriter contentWriter) {
        if (!javascriptFile.getParentFile().exists()) {
            javascriptFile.getParentFile().mkdirs();
        }

        try {
            // FileWriter uses the platform default charset; IO failures are rethrown unchecked.
            writeWrapped(new FileWriter(javascriptFile), contentWriter);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void writeWrapped(Writer dest, ContentWriter contentWriter) {
        try {
            // Closing the BufferedWriter flushes it and closes the file writer as well.
            try (BufferedWriter out = new BufferedWriter(dest)) {
                out.write("(function(runnable) {");
                out.write("  runnable(window.jQuery, window, document);");
                out.write("}(function($, window, document) {");

                contentWriter.write(out);

                out.write("}));"); //end of wrapper function

            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
