/*
 * Holds the value and the label of one radio option.
 */
package com.zensario.base.web.html;

final class RadioOption {

    String value;
    String label;

    RadioOption(RadioBoxList list, String value, String label) {
        this.value = value;
        this.label = label;
    }
}
