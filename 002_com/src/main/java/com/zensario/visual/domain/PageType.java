/*
 * The two kinds of visual page: an ordinary page, or a group whose children are pages.
 */
package com.zensario.visual.domain;

public enum PageType {

    PAGE, GROUP

}
