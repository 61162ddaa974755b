/*
 * Converts positive numbers to Roman numerals by greedy subtraction over a descending symbol
 * table, writing subtractive pairs such as IV, IX, XL and XC when they fit.
 */
package com.zensario.theme.context;

public final class RomanNumerals {
    // Class Variables --------------------------------------------------------
    private static RomanSymbol[] symbols = new RomanSymbol[] {
            new RomanSymbol('M', 1000),
            new RomanSymbol('D', 500),
            new RomanSymbol('C', 100),
            new RomanSymbol('L', 50),
            new RomanSymbol('X', 10),
            new RomanSymbol('V', 5),
            new RomanSymbol('I', 1),
    };
    // Class Methods ----------------------------------------------------------
    /**
     * Converts a number to Roman numerals; zero or negative values give an empty string.
     */
    public static String toRoman(long value) {
        String result = "";
        long n = value;
        while (n > 0) {
            for (int x = 0; x < symbols.length; x++) {
                if (symbols[x].value <= n) {
                    // For odd indices (D, L, V), y moves to the next power of ten (C, X, I); for
                    // even indices, y stays at x.
                    int mod = (x % 2);
                    int y = x + mod;
                    // This tries the pair formed by symbols[y] before symbols[x - 1]. Example: n =
                    // 9 first matches V at x = 5, so y = 6 (I), and 10 - 1 <= 9 writes IX and
                    // leaves n = 0.
                    if (x > 0 && y < symbols.length && ((symbols[x - 1].value - symbols[y].value) <= n)) {
                        result += symbols[y].symbol;
                        result += symbols[x - 1].symbol;
                        n = n - symbols[x - 1].value;
                        n = n + symbols[y].value;
                        // Setting x to -1 restarts the scan from M after the loop increment,
                        // because the remaining n may need a larger symbol again.
                        x = -1;
                    } else {
                        result += symbols[x].symbol;
                        n = n - symbols[x].value;
                        x = -1;
                    }
                }
            }
        }
        return result;
    }
    private RomanNumerals() {
    }

}
