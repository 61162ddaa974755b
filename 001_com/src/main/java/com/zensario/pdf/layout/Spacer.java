/*
 * A text piece whose getCount is always zero.
 */
package com.zensario.pdf.layout;

public final class Spacer extends TextPiece {

    Spacer(String str, float len) {
        super(str, len);
    }

    @Override
    final int getCount() {
        return 0;
    }
}
