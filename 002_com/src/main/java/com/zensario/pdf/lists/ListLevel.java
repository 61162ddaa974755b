package com.zensario.pdf.lists;

/**
 * Defines the possible list render levels
 */
public enum ListLevel {

    /**
     * Top level list
     */
    FIRST,
    /**
     * Second level list
     */
    SECOND,
    /**
     * Third level list
     */
    THIRD,
    /**
     * Attached list
     */
    FIRST_ATTACHED,

    /**
     * Second level attached list
     */
    SECOND_ATTACHED,

    /**
     * Third level attached list
     */
    THIRD_ATTACHED;

    /**
     * <p>tagName.</p>
     *
     * @param ordered a boolean.
     * @return a {@link java.lang.String} object.
     */
    public final String tagName(boolean ordered) {
        String prefix = ordered ? "ordered_list" : "unordered_list";
        // Ordinal modulo 3 gives attached levels their plain tag, e.g. THIRD_ATTACHED (ordinal 5)
        // gives "…3". Reordering the constants changes the tags.
        return prefix + (1 + (ordinal() % 3));
    }

    private boolean isAttached() {
        return this == FIRST_ATTACHED || this == SECOND_ATTACHED || this == THIRD_ATTACHED;
    }

}
