/*
 * Keeps a process-wide registry of in-memory byte buffers keyed by name, each wrapping its own
 * ByteArrayOutputStream that callers fill with the write methods and read back with toByteArray.
 * The registry is a static concurrent map, so every thread that asks for the same name reaches the
 * same buffer. A buffer is created on first request and stays until it is removed or the map is
 * cleared. A separate static name set is filled by register and queried by isRegistered, and it
 * never touches the buffer map. The later static methods forward one-to-one to the registry
 * methods.
 */
package com.zensario.base.tool.buffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NamedBuffer
{
    /**
     * ConcurrentHashMap rejects null keys, so lookups or creation with a null name throw
     * NullPointerException.
     */
    private static Map instances = new ConcurrentHashMap();
    private static Set registered = ConcurrentHashMap.newKeySet();

    public static Collection instanceNames()
    {
        return instances.keySet();
    }

    public static boolean hasInstance(String buffername)
    {
        return instances.containsKey(buffername);
    }

    public static NamedBuffer getInstance(String buffername)
    {
        // computeIfAbsent runs atomically per key, so two threads asking for a new name share one
        // buffer.
        return (NamedBuffer)instances.computeIfAbsent(buffername, key -> new NamedBuffer());
    }

    public static void removeInstance(String buffername)
    {
        if (buffername == null)
        {
            return;
        }
        instances.remove(buffername);
    }

    public static void removeInstancesContaining(String pattern)
    {
        if (pattern == null)
        {
            return;
        }
        String key;
        Set names = instances.keySet();
        Iterator iterator = names.iterator();
        while (iterator.hasNext())
        {
            // Removing through the map while walking its key view is allowed, because the iterator
            // is weakly consistent and throws no ConcurrentModificationException; pattern "tmp"
            // drops both "a.tmp" and "tmp2".
            if ((key = (String)iterator.next()).contains(pattern))
            {
                instances.remove(key);
            }
        }
    }

    public static void register(String name)
    {
        registered.add(name);
    }

    public static boolean isRegistered(String name)
    {
        return registered.contains(name);
    }

    public static void clearInstances()
    {
        instances.clear();
    }

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private NamedBuffer()
    {
    }

    private ByteArrayOutputStream getBuffer()
    {
        return this.buffer;
    }

    public void writeBytes(byte[] bytes)
    {
        ByteArrayOutputStream b = getBuffer();
        try
        {
            b.write(bytes);
        }
        catch (IOException exception)
        {
            throw NamedBuffer.<RuntimeException>rethrow(exception);
        }
    }

    public void writeByte(int value)
    {
        (getBuffer()).write(value);
    }

    public void writeRange(byte[] bytes, int startindex, int length)
    {
        (getBuffer()).write(bytes, startindex, length);
    }

    public byte[] toByteArray()
    {
        return (getBuffer()).toByteArray();
    }

    // rethrows a checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is erased, so this cast does nothing at run time and the original Throwable propagates
        // without callers declaring it.
        throw (T) thrown;
    }

    public static Collection names()
    {
        return instanceNames();
    }

    public static boolean containsBuffer(String name)
    {
        return hasInstance(name);
    }

    public static NamedBuffer getOrCreate(String name)
    {
        return getInstance(name);
    }

    public static void remove(String name)
    {
        removeInstance(name);
    }

    public static void removeMatching(String pattern)
    {
        removeInstancesContaining(pattern);
    }

    public static void exclude(String name)
    {
        register(name);
    }

    public static boolean isExcluded(String name)
    {
        return isRegistered(name);
    }

    public static void clearAll()
    {
        clearInstances();
    }

    public void write(byte[] bytes)
    {
        writeBytes(bytes);
    }
}
