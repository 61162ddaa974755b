/*
 * Names the four box edges that a Border is drawn along.
 */
package com.zensario.theme;

public enum Side {
    TOP,    // 0
    RIGHT,  // 1
    BOTTOM, // 2
    LEFT    // 3
}
