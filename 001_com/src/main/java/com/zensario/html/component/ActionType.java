/*
 * Kinds of clickable element UIAction renders: an anchor link or a button.
 */
package com.zensario.html.component;

enum ActionType {

    LINK,
    BUTTON
}
