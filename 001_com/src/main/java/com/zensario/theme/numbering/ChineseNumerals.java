package com.zensario.theme.numbering;

/**
 * Converts decimal numbers to the Chinese numeric notation.
 */
public final class ChineseNumerals {
    /**
     * Index 0 is empty, so a zero ones digit adds nothing.
     */
    private static final String[] digits = { "", "一", "二", "三", "四", "五",
            "六", "七", "八", "九" };

    /**
     * Converts from a decimal-based number to the Chinese notation.
     * 
     * @param n number to convert.
     * 
     * @return the Chinese notation string.
     */
    public static String toChinese(long n) {
        // Zero gives an empty string.
        if (n == 0)
            return "";

        // Ten needs its own case because the general path skips the tens step for n <= 10 and adds
        // only digits[0], giving "".
        if (n == 10) {
            return "十";
        }

        if (n == 100) {
            return "一百";
        }

        StringBuilder sb = new StringBuilder();

        // For example, 305 gives 三百, then 零 for the zero tens digit, then 五, which is 三百零五.
        if (n > 99) {
            sb.append(digits[(int) n / 100]);
            sb.append("百");
        }

        if (n > 10) {
            int d = (int) ((n % 100) / 10);
            if (d > 0) {
                // A tens digit of 1 is written as a bare 十: 15 gives 十五, 25 gives 二十五 and 115
                // gives 一百十五.
                if (d > 1) {
                    sb.append(digits[d]);
                }

                sb.append("十");
            } else if (n > 99 && (n % 100) != 0) {
                sb.append("零");
            }
        }

        if (n > 0) {
            sb.append(digits[(int) (n % 10)]);
        }

        return sb.toString();
    }
}
