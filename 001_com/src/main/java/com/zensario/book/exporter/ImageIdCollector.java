/*
 * Accumulates image ids in a de-duplicating set, either one id at a time or parsed out of a text
 * value, and hands out that same set to readers.
 */
package com.zensario.book.exporter;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

final class ImageIdCollector {

    private Set<String> ids = new HashSet<>();

    final Set<String> getIds() {
        return ids;
    }

    final void add(String imageId) {
        this.ids.add(imageId);
    }

    /**
     * The first line is taken as an id and the rest is scanned for each "image": key and the
     * quoted value after it, so "c1\n{"image":"x9"}" adds c1 and x9. Text with no newline is added
     * whole; null or blank text adds nothing.
     */
    final void addFromText(String text) {
        if (StringUtils.isBlank(text)) {
            return;
        }

        int pos = text.indexOf("\n");
        if (pos == -1) {
            ids.add(text);
            return;
        }

        ids.add(text.substring(0, pos));
        int baseIndex = pos + 1;
        String another = text.substring(baseIndex);
        int startPos = another.indexOf("\"image\":");
        while (startPos != -1) {
            // 8 is the length of "image": with its quotes, so the search for the opening quote
            // starts just after the key.
            pos = another.indexOf("\"", startPos + 8);
            if (pos == -1) {
                break;
            }
            int endPos = another.indexOf("\"", pos + 1);
            ids.add(another.substring(pos + 1, endPos));
            // The next key is searched from the closing quote onward, so each value is read once.
            startPos = another.indexOf("\"image\":", endPos);
        }
    }

    // Names that other callers use for the members above.

    final void collectImage(String imageId) {
        add(imageId);
    }

    final void collectFile(String fileId) {
        add(fileId);
    }

    final void append(String text) {
        addFromText(text);
    }
}
