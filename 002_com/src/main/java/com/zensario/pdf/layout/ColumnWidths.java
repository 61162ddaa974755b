package com.zensario.pdf.layout;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Provides methods that lay-out or resize a sequence of columns
 */
public final class ColumnWidths {

    /**
     * Defines a mode that calculates widths automatically
     */
    private static final int MODE_AUTO = 1;

    /**
     * Defines a mode that divides space evenly
     */
    private static final int MODE_FIXED = 2;

    /**
     * Defines a mode where the given width list sets the widths
     */
    private static final int MODE_RELATIVE = 3;

    /**
     * Describes the mode
     */
    private int mode = 0;

    /**
     * Refers the value describing the widths
     */
    private String widthSpec;

    /**
     * Constructor
     */
    public ColumnWidths(String id, String value) {
        // The id is checked first, so a blank id means fixed even when a value is given. widthSpec
        // is set only in relative mode.
        if (StringUtils.isBlank(id) || "fixed".equals(id)) {
            this.mode = MODE_FIXED;
        } else if ("auto".equals(id) || StringUtils.isBlank(value)) {
            this.mode = MODE_AUTO;
        } else {
            this.mode = MODE_RELATIVE;
            this.widthSpec = value;
        }
    }

    /**
     * Returns true if widths are calculated automatically
     */
    public final boolean isAuto() {
        return mode == MODE_AUTO;
    }

    /**
     * Returns true if widths are evenly distributed
     */
    public final boolean isFixed() {
        return mode == MODE_FIXED;
    }

    /**
     * Returns true if widths are relative to the table's size
     */
    private boolean isRelative() {
        return mode == MODE_RELATIVE;
    }

    //------------------------------------------------------------------------------
    //  Measurement Methods
    //------------------------------------------------------------------------------

    /**
     * Returns the sum of the listed widths, or 0 if any of them is not a plain number
     */
    public final float getTotalWidth() {
        // Any entry that is not all digits gives 0 for the whole list. Example: "100,200" gives
        // 300, but "100, 200" gives 0 because of the space, and "50%" also gives 0.
        if ((isAuto() || isFixed()) || widthSpec == null)
            return 0;
        float totalWidth = 0;
        String colSizes[] = widthSpec.split(",");
        String colSize;
        for (int i = 0, len = colSizes.length; i < len; i++) {
            colSize = colSizes[i];
            if (!NumberUtils.isDigits(colSize)) {
                totalWidth = 0;
                break;
            }
            totalWidth += Float.valueOf(colSize).floatValue();
        }

        return totalWidth;
    }

    //------------------------------------------------------------------------------
    //  Layout Methods
    //------------------------------------------------------------------------------

    /**
     * Computes the width of each column so the table can be laid-out
     */
    public final float[] computeColumnWidths(int columns, float containerWidth) {
        // Only valid in relative mode. Otherwise widthSpec is null and split throws.
        String widths[] = widthSpec.split(",");
        float widthArray[] = new float[columns];
        float totalWidth = 0;

        // Entries past the column count are ignored. Missing entries, "?", blanks and anything
        // non-numeric stay 0 and are later treated as unset. Entries are trimmed here, unlike in
        // getTotalWidth. Example: "25%" of 400 is 100.
        for (int i = 0; i < widths.length && i < columns; i++) {
            String width = widths[i].trim();
            if (width.equals("?")) {
                widthArray[i] = 0;
            } else if (width.endsWith("%")) {
                String value = width.substring(0, width.length() - 1);
                if (StringUtils.isNumeric(value)) {
                    float widthPercent = Float.valueOf(value);
                    widthArray[i] = (widthPercent * containerWidth) / 100;
                }
            } else if (StringUtils.isNumeric(width)) {
                widthArray[i] = Float.valueOf(width);
            }
            totalWidth += widthArray[i];
        }

        int unsetColumns = countUnsetWidths(widthArray);
        if (unsetColumns > 0) {
            // Unset columns share what is left, but never get less than 20. Example: container
            // 400, set total 300, two unset columns give 50 each. If the set total is 390, each
            // gets 20 and the table overflows. An explicit "0" also counts as unset.
            float evenWidth = (containerWidth - totalWidth) / unsetColumns;

            // set minimum column width
            if (evenWidth < 20) {
                evenWidth = 20;
            }
            totalWidth = 0;
            for (int i = 0; i < widthArray.length; i++) {
                if (widthArray[i] == 0)
                    widthArray[i] = evenWidth;
                totalWidth += widthArray[i];
            }
        }
        // spread the remaining gap over the columns, never shrinking one below 20
        double gap = Math.floor(containerWidth - totalWidth);
        // The floor makes the gap whole: 397.5 against 400 gives +2, while 402.5 gives -3. Growing
        // adds 1 per column in turn from the left. Shrinking skips columns at or below 20, which
        // is why the loop needs the changed check.
        while (gap != 0) {
            boolean changed = false;
            for (int i = 0; i < widthArray.length && gap != 0; i++) {
                if (gap > 0) {
                    widthArray[i] += 1;
                    gap -= 1;
                    changed = true;
                } else if (widthArray[i] > 20) {
                    widthArray[i] -= 1;
                    gap += 1;
                    changed = true;
                }
            }
            // stop once no column can be adjusted any further
            if (!changed)
                break;
        }

        return widthArray;
    }

    /**
     * Gets the number of columns that still need a width
     */
    private static int countUnsetWidths(float widths[]) {
        // Only an exact 0 counts as unset.
        int count = 0;
        for (float w : widths) {
            if (w == 0) {
                ++count;
            }
        }
        return count;
    }
}
