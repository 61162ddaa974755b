package com.zensario.util;

/**
 * <pre>
 *     Appendable byte-array
 * </pre>
 *
 */
public final class GrowableByteBuffer
{
    private byte[] buffer;

    /**
     * Only the first size bytes are content; the rest of the array is spare capacity.
     */
    private int size;

    public GrowableByteBuffer()
    {
        this(1024);
    }

    /**
     * A size of 0 still works because growth takes the required size; a negative size throws
     * NegativeArraySizeException.
     */
    public GrowableByteBuffer(int initialSize)
    {
        this.buffer = new byte[initialSize];
    }

    /** Append a single byte to this buffer */
    public final void appendByte(byte value)
    {
        write((int)value);
    }

    /** Append a byte array to this buffer */
    public final void appendBytes(byte[] value)
    {
        int requiredSize = this.size + value.length;

        if (requiredSize > this.buffer.length)
        {
            // Capacity doubles, or jumps straight to the required size if doubling is not enough.
            // Example: capacity 1024, size 1000, appending 3000 bytes gives max(2048, 4000) =
            // 4000.
            byte[] newBuffer = new byte[Math.max(this.buffer.length << 1, requiredSize)];
            System.arraycopy(this.buffer, 0, newBuffer, 0, this.size);
            this.buffer = newBuffer;
        }

        System.arraycopy(value, 0, this.buffer, this.size, value.length);
        this.size = requiredSize;
    }

    /** Append a char to this buffer as a single byte */
    public final void appendChar(char c)
    {
        write(c);
    }

    private void write(int b)
    {
        int requiredSize = this.size + 1;

        if (requiredSize > this.buffer.length)
        {
            byte[] newBuffer = new byte[Math.max(this.buffer.length << 1, requiredSize)];
            System.arraycopy(this.buffer, 0, newBuffer, 0, this.size);
            this.buffer = newBuffer;
        }

        this.buffer[this.size] = (byte) b;
        this.size = requiredSize;
    }

    /** Append a String to this buffer */
    public final void appendString(String s)
    {
        // Null strings are ignored.
        if (s != null)
        {
            appendBytes(getBytes(s));
        }
    }

    /** Return the contents of this buffer as byte array */
    public final byte[] toByteArray()
    {
        byte[] newArray = buffer;
        // When size equals capacity the backing array itself is returned, not a copy.
        if (size != buffer.length)
        {
            newArray = new byte[size];
            System.arraycopy(buffer, 0, newArray, 0, size);
        }

        return newArray;
    }

    /** Indicate whether every byte of the backing array is zero */
    public final boolean isEmpty()
    {
        boolean empty = true;

        if (this.buffer == null)
        {
            empty = true;
        }
        else
        {
            for (byte b : this.buffer)
            {
                if (b != 0)
                {
                    empty = false;
                    break;
                }
            }
        }

        return empty;
    }

    /** Convert each character to a single byte */
    private static byte[] getBytes(String s)
    {
        if (s == null)
        {
            return null;
        }
        else
        {
            int len = s.length();
            byte[] buffer = new byte[len];

            for (int i = 0; i < len; ++i)
            {
                // Each char keeps only its low 8 bits: 'é' (U+00E9) becomes 0xE9, but '€' (U+20AC)
                // becomes 0xAC, so only text up to U+00FF survives unchanged.
                buffer[i] = (byte) s.charAt(i);
            }

            return buffer;
        }
    }

}
