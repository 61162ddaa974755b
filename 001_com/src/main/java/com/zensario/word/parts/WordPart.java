/*
 * Base for an in-memory Word part. Subclasses add root attributes in writeNamespaces and emit
 * content in writeBody, and writeTo assembles the declaration, root element, body and closing tag,
 * then saves the result under partName.
 */
package com.zensario.word.parts;

import com.zensario.base.tool.text.HtmlBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;

public abstract class WordPart {
    private String rootTag;
    private String partName;
    /**
     * Root-element attributes, written in the order they were added.
     */
    private Map<String, String> attributes = new LinkedHashMap<>();
    private HtmlBuilder writer;

    /**
     * Leaves root tag, part name and writer null; StreamedPart uses this constructor and supplies
     * its own writer and writeTo.
     */
    protected WordPart() {}

    protected WordPart(String rootTag, String partName) {
        this.rootTag = rootTag;
        this.partName = partName;
        this.writer = new HtmlBuilder();
    }

    protected abstract void writeNamespaces();

    protected final Map<String, String> getAttributes() {
        return attributes;
    }

    protected final void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    protected abstract void writeBody(HtmlBuilder html);

    @SneakyThrows
    public File writeTo(File wordPackage) {
        // Must run before toXmlString, which reads the attributes this call adds.
        writeNamespaces();
        File file;
        FileUtils.writeStringToFile(file = new File(wordPackage, partName), toXmlString(), StandardCharsets.UTF_8);
        return file;
    }

    protected String toXmlString() {
        writer.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");

        // One slot for the tag name plus a key and a value per attribute, so two namespaces give a
        // five-element array.
        var args = new String[(attributes.size() << 1) + 1];
        args[0] = rootTag;
        int idx = 0;

        for (var entry : attributes.entrySet()) {
            args[++idx] = entry.getKey();
            args[++idx] = entry.getValue();
        }

        writer.openTag(args);
        writeBody(writer);
        writer.openTag("/" + rootTag);
        return writer.toString();
    }

    protected HtmlBuilder getWriter() {
        return writer;
    }
}
