package com.zensario.pdf.hyphenation;

/**
 * A hyphenation level at an offset in a pattern or word. An odd level allows a break there, an
 * even one forbids it; the highest level found for an offset wins.
 */
final class HyphenValue {

    final int offset;
    final int level;

    HyphenValue(int offset, int level) {
        this.offset = offset;
        this.level = level;
    }
}
