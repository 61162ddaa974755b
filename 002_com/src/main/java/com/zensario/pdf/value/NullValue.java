package com.zensario.pdf.value;

/**
 * Value without a name. Implemented as singleton.
 */
public final class NullValue extends AbstractValue {
    public static final NullValue INSTANCE = new NullValue();

    /**
     * Private so INSTANCE stays the only instance; its name is null.
     */
    private NullValue() {
        super(null);
    }
}
