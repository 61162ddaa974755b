/*
 * Base for numbered PDF objects. The constructor registers the object with its document to get a
 * number, and subclasses fill a dictionary through put, which is created on first use. write then
 * emits the header, the dictionary, the subclass content and endobj, in that order. toString gives
 * the "N G R" reference form, which is what appears when this object is the value in another
 * dictionary or array.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.syntax.document.Document2;

import java.io.IOException;
import java.util.Locale;

public abstract class IndirectObject {

    private Document2 writer;

    private PdfDictionary dictionary;

    private int objectNumber;

    /**
     * Not assigned anywhere in this class, so headers and references carry generation 0, as in "5
     * 0 obj" and "5 0 R".
     */
    private int generation;

    protected IndirectObject(Document2 writer) {
        // With a null document the number stays 0, so any later write or toString call throws
        // IllegalStateException.
        if (writer != null) {
            this.writer = writer;
            objectNumber = writer.addObject(this);
        }
    }

    public final Document2 getWriter() {
        return writer;
    }

    public final void put(String name, Object value) {
        if (dictionary == null) dictionary = new PdfDictionary();

        dictionary.put(name, value);
    }

    public void write(PdfWriter writer) throws IOException {
        checkObjectNumber();
        writer
                .writeFormatted("%d %d obj", objectNumber, generation);

        // An object with no put calls writes no dictionary.
        if (dictionary != null) {
            writer.write(dictionary.toBytes());
            writer.writeLine("");
        }

        writeContent(writer);
        writer.writeLine("endobj");
    }

    protected void writeContent(PdfWriter writer) throws IOException {
        // hook for subclasses
    }

    @Override
    public String toString() {
        checkObjectNumber();
        return String.format(Locale.ENGLISH, "%d %d R", objectNumber, generation);
    }

    private void checkObjectNumber() {
        if (objectNumber == 0)
            throw new IllegalStateException("illegal_indirect_object");
    }
}
