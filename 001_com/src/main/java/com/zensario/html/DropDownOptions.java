/*
 * Contract for drop-down sources: populate adds entries to a target, and getSelectName names the
 * select element.
 */
package com.zensario.html;

public interface DropDownOptions {

    void populate(DropDownMenuTarget builder);

    String getSelectName();

}
