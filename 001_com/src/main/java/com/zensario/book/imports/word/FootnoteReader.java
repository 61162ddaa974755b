/*
 * Looks up footnote text by footnote id from a WordprocessingML footnotes part. The file is parsed
 * once, on the first getFootnote call, into a map from w:id to text, and later calls only read
 * that map. With a WordTextConverter each paragraph is converted through it; otherwise the raw
 * text content is used.
 */
package com.zensario.book.imports.word;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.zensario.util.AppUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class FootnoteReader {

    private Map<String, String> footnotes;
    private File file;
    private WordTextConverter converter;

    FootnoteReader(File file, WordTextConverter importer) {
        this.file = file;
        converter = importer;
    }

    final String getFootnote(String refId) {
        if (footnotes == null) {
            footnotes = new HashMap<>();
            // A missing or null file leaves the map empty, so every lookup returns null without
            // parsing again.
            if (file != null && file.exists()) {
                try (InputStream is = new FileInputStream(file)) {
                    Document document = AppUtils.dataHelper.parse(is);
                    NodeList footnoteNodes = document.getElementsByTagName("w:footnote");
                    for (int i = 0; i < footnoteNodes.getLength(); i++) {
                        Element footnote = (Element) footnoteNodes.item(i);
                        // Footnotes carrying a w:type, such as the separator entries, are skipped.
                        if (StringUtils.isBlank(footnote.getAttribute("w:type"))) {
                            readFootnote(footnote);
                        }
                    }
                } catch (Exception e) {
                    // The map is created before parsing, so after a failure it keeps whatever was
                    // read and later calls do not parse again.
                    throw new RuntimeException(e);
                }
            }
        }

        return footnotes.get(refId);
    }

    private void readFootnote(Element footnote) {
        StringBuilder text = new StringBuilder();
        if (converter == null) {
            text.append(footnote.getTextContent());
        } else {
            NodeList paragraphs = footnote.getElementsByTagName("w:p");
            for (int i = 0; i < paragraphs.getLength(); i++) {
                Element paragraph = (Element) paragraphs.item(i);
                if ("w:p".equals(paragraph.getTagName())) {
                    // Paragraphs are joined with single spaces, and the result is stripped of
                    // surrounding whitespace before it is stored.
                    if (text.length() > 0) {
                        text.append(" ");
                    }
                    text.append(converter.convertContent(paragraph, true));
                }
            }
        }
        footnotes.put(footnote.getAttribute("w:id"), StringUtils.strip(text.toString()));
    }
}
