/*
 * Base for stream objects. write asks the subclass for encoded bytes, adds /Filter and /Length,
 * and hands over to IndirectObject; writeContent then places the data between stream and
 * endstream.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.syntax.codec.DeflateCodec;
import com.zensario.pdf.syntax.document.Document2;

import java.io.IOException;

public abstract class PdfStream extends IndirectObject {

    private boolean newlineAfterData;

    private PdfArray filter;

    private byte[] content;

    protected PdfStream(Document2 writer) {
        this(writer, true);
    }

    protected PdfStream(Document2 writer, boolean newlineAfterData) {
        super(writer);
        this.newlineAfterData = newlineAfterData;
    }

    protected final void setFilter(PdfArray filter) {
        this.filter = filter;
    }

    @Override
    public final void write(PdfWriter writer) throws IOException {
        // Content is produced again on every write, and the entries below must be put before
        // super.write writes the dictionary.
        content = encodeContent();

        // A subclass filter means the bytes are already encoded and stay as they are; otherwise
        // they are deflated only when the document reports isClosed().
        if (filter != null)
            put("/Filter", filter);
        else if (getWriter().isClosed()) {
            content = DeflateCodec.INSTANCE.compress(content);
            put("/Filter", new PdfArray("/FlateDecode"));
        }

        // The length is taken after any compression.
        put("/Length", content.length);

        super.write(writer);
    }

    protected abstract byte[] encodeContent();

    @Override
    protected final void writeContent(PdfWriter writer) throws IOException {
        writer.writeLine("stream");
        writer.write(content);

        if (newlineAfterData) writer.writeString("\r\n");

        writer.writeLine("endstream");
        // Dropping the bytes after writing releases them until the next write.
        content = null;
    }
}
