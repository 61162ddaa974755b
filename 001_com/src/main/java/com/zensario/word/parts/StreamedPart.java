package com.zensario.word.parts;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.WriterHtmlBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Base class for Word parts written incrementally via {@link WriterHtmlBuilder}.
 *
 * The XML declaration, the root element with its namespace attributes, and the
 * closing root tag are written around a body supplied by the caller.
 */
public abstract class StreamedPart extends WordPart {
    private String rootTag;
    private File file;
    /**
     * Null until writeWith runs. applyBody and getWriter hand out null before that.
     */
    private WriterHtmlBuilder writer2;

    /**
     * @param wordPackage temporary staging directory for the unzipped package
     * @param rootTag     XML root element tag (e.g. {@code "w:document"})
     * @param part        zip-relative path of this part
     */
    protected StreamedPart(File wordPackage, String rootTag, String part) {
        // Uses the no-arg WordPart constructor, so the base buffer, part name and root tag stay
        // unset. getWriter and writeTo are overridden.
        this.rootTag = rootTag;
        this.file = new File(wordPackage, part);
    }

    /**
     * Runs {@code body} within the streamed write lifecycle: calls
     * {@link #writeHeader}, runs the body, closes with {@code </rootTag>},
     * and flushes the buffer before closing the file.
     */
    public final void writeWith(Runnable body) {
        // Part paths are nested, such as word/..., so the parent directories must exist before the
        // file is opened.
        file.getParentFile().mkdirs();
        try (Writer fileWriter = new FileWriter(file, StandardCharsets.UTF_8)) {
            writer2 = new WriterHtmlBuilder(fileWriter);
            writeHeader();
            body.run();
            writer2.openTag("/" + rootTag);
            // Flushes the builder before try-with-resources closes the file, so no buffered output
            // is lost.
            writer2.flush();
        } catch (IOException e) {
            // Wrapped unchecked because the Runnable body and the callers cannot throw
            // IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the XML declaration, namespace attributes and opening root
     * element, then flushes.
     */
    private void writeHeader() {
        writer2.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        writeNamespaces();
        Map<String, String> attrs = getAttributes();
        // Layout is the tag followed by key/value pairs. With 2 attributes that makes 5 slots:
        // tag, k1, v1, k2, v2.
        var args = new String[(attrs.size() << 1) + 1];
        args[0] = rootTag;
        int idx = 0;
        for (var entry : attrs.entrySet()) {
            args[++idx] = entry.getKey();
            args[++idx] = entry.getValue();
        }
        writer2.openTag(args);
        // Gets the header onto disk before the body starts streaming.
        writer2.flush();
    }

    @Override
    public final File writeTo(File wordPackage) {
        // Writes nothing. The file was already produced by writeWith, and its path is returned
        // even if writeWith never ran.
        return file;
    }

    /**
     * Hands the streaming writer to {@code body}.
     *
     * @param body lambda that accepts the streaming writer
     */
    protected final void applyBody(Consumer<HtmlBuilder> body) {
        body.accept(writer2);
    }

    @Override
    protected final HtmlBuilder getWriter() {
        return writer2;
    }
}
