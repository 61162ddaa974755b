/*
 * Reads a WordprocessingML numbering part to tell whether a list numbering id is ordered or
 * bulleted, and tracks when consecutive lookups switch numbering id. The constructor parses the
 * file once, mapping each w:num to its abstract numbering and each abstract numbering to ordered
 * or not. isOrderedList uses both maps and sets the change flag that takeChanged reads and clears.
 */
package com.zensario.book.imports.word;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class NumberingReader {

    private Map<String, String> numToAbstract = new HashMap<>();
    private Map<String, Boolean> orderedAbstracts = new HashMap<>();
    private String lastNumId;
    private boolean changed;

    NumberingReader(File file) {
        // Without the file both maps stay empty and every numId counts as unordered.
        if (!file.exists()) {
            return;
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            Document numbering = AppUtils.dataHelper.parse(is);
            readNumbering(numbering);

            NodeList abstractNodes = numbering.getElementsByTagName("w:abstractNum");
            for (int i = 0; i < abstractNodes.getLength(); i++) {
                Element abstractNum = (Element) abstractNodes.item(i);
                String numFmt = AppUtils.dataHelper.firstAttribute(abstractNum.getElementsByTagName("w:numFmt"), "w:val");
                String abstractNumId = abstractNum.getAttribute("w:abstractNumId");
                // An abstract numbering is ordered unless its first w:numFmt value is 'bullet'.
                orderedAbstracts.put(abstractNumId, !numFmt.equals("bullet"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            StreamUtils.closeAll(is);
        }
    }

    private void readNumbering(Document numbering) {
        NodeList numNodes = numbering.getElementsByTagName("w:num");
        for (int i = 0; i < numNodes.getLength(); i++) {
            Element num = (Element) numNodes.item(i);
            String numId = num.getAttribute("w:numId");
            // The abstract id is the w:val of the num's first child node.
            String abstractNumId = AppUtils.dataHelper.attribute(num.getFirstChild(), "w:val");
            numToAbstract.put(numId, abstractNumId);
        }
    }

    final boolean isOrderedList(String numId) {
        // The first call only records the id. For example, calls with '1', '1', '2' leave changed
        // false, false, true.
        if (lastNumId != null) {
            if (lastNumId.equals(numId)) {
                changed = false;
            } else {
                changed = true;
            }
        }
        lastNumId = numId;

        String abstractNumId;
        if ((abstractNumId = numToAbstract.get(numId)) != null && orderedAbstracts.containsKey(abstractNumId)) {
            return orderedAbstracts.get(abstractNumId);
        } else {
            // Unknown numIds count as not ordered.
            return false;
        }
    }

    final boolean takeChanged() {
        boolean ret = changed;
        changed = false;
        return ret;
    }
}
