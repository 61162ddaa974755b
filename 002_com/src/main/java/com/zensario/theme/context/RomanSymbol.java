/*
 * Pairs one Roman numeral character with its numeric value; the package-private fields are read
 * directly by RomanNumerals.
 */
package com.zensario.theme.context;

final class RomanSymbol {
    // Instance Variables -----------------------------------------------------
    char symbol;
    long value;
    // Constructors -----------------------------------------------------------
    public RomanSymbol(char symbol, long value) {
        this.symbol = symbol;
        this.value = value;
    }
}
