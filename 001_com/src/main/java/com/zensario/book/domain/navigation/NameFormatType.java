/*
 * Choices for how Node.getDisplayName combines a node's number and label.
 */
package com.zensario.book.domain.navigation;

public enum NameFormatType {

    PLAIN,
    IGNORE_NUMBERING,
    HTML

}
