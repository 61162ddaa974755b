/*
 * Holds PDF array elements in order and renders them as text.
 */
package com.zensario.pdf.syntax.objects;

import java.util.ArrayList;
import java.util.List;

public final class PdfArray {

    private List items = new ArrayList();

    public PdfArray(Object... objs) {
        for (Object obj : objs) items.add(obj);
    }

    public final void add(Object item) {
        items.add(item);
    }

    /**
     * Joins each element's toString with single spaces inside brackets, so new
     * PdfArray("/DCTDecode") gives [/DCTDecode] and an IndirectObject element shows as its
     * reference.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); ++i) {
            if (i != 0) sb.append(" ");
            sb.append(items.get(i));
        }

        return sb.append("]").toString();
    }
}
