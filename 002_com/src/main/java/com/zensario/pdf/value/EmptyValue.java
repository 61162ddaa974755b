/*
 * Value named with the empty string; PdfValueWrapper.isEmpty detects it by type.
 */
package com.zensario.pdf.value;

public final class EmptyValue extends AbstractValue {
    public EmptyValue() {
        super("");
    }
}
