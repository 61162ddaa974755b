/*
 * Helpers for closing resources, cleaning file names, reading class-path resources and deleting
 * file trees. closeAll is the shared close step: readResource calls it in its finally block, so
 * the stream is closed whether reading succeeds or throws.
 */
package com.zensario.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.apache.commons.io.IOUtils;

/**
 * Stream related utils.
 */
public final class StreamUtils
{

    public static void closeAll(Closeable... resources)
    {
        for (Closeable resource : resources)
        {
            // Null entries are skipped and a failing close only prints its stack trace, so every
            // remaining resource is still closed and nothing is thrown.
            if (resource != null)
            {
                try
                {
                    resource.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void closeAll(Collection<? extends Closeable> resources)
    {
        for (Closeable resource : resources)
        {
            // Same per-resource handling as the varargs overload.
            if (resource != null)
            {
                try
                {
                    resource.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Remove characters that are not allowed in file names */
    public static String sanitizeFileName(String fileName)
    {
        // Null passes through unchanged. Example: "a<b>.txt" gives "ab.txt" and "&lt;x&gt;" gives
        // "x".
        String conformedString = fileName;

        if (conformedString != null)
        {
            // remove '&lt;', '&gt;', '\', '/', ':', '*', '?', '"', '<', '>', '|'
            conformedString = conformedString.replaceAll("(&lt;)|(&gt;)|[\\\\/:*?\"<>|]", "");
        }

        return conformedString;
    }

    /** Create a 'BufferedReader' object to read the contents of a resource in the given character encoding. */
    public static BufferedReader openReader(Class<?> clazz, String resourceName, String encoding)
    {
        try
        {
            // The reader wraps the resource stream; the caller owns it and must close it. A
            // missing resource gives a null stream, which InputStreamReader rejects with
            // NullPointerException.
            InputStream is = clazz.getResourceAsStream(resourceName);
            InputStreamReader isr = new InputStreamReader(is, encoding);
            BufferedReader reader = new BufferedReader(isr);

            return reader;
        }
        catch (UnsupportedEncodingException e)
        {
            // An unknown encoding name is rethrown unchecked, so callers need no checked-exception
            // handling.
            throw new RuntimeException(e);
        }
    }

    /** Read a resource as UTF-8 text */
    public final String readResource(final Class<?> klass, final String resourceName)
    {
        InputStream is = null;
        String content;

        try
        {
            is = klass.getResourceAsStream(resourceName);

            // Decoded as UTF-8 whatever the platform default charset is.
            content = IOUtils.toString(is, StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            closeAll(is);
        }

        return content;
    }

    /** Delete a file or a directory with its contents */
    public final void deleteDirectory(File file) throws IOException
    {
        if (!file.exists()) return;

        if (file.isDirectory())
        {
            // Children are removed first because a directory must be empty before File.delete can
            // remove it.
            for (File child : file.listFiles())
            {
                deleteDirectory(child);
            }

            file.delete();
        }
        else
        {
            // Only a failed file deletion throws; the message is the file name followed by
            // "_is_not_deleted".
            if (!file.delete()) throw new IOException(file.getName() + "_is_not_deleted");
        }
    }

}
