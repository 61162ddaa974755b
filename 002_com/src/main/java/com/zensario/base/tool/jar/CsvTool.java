package com.zensario.base.tool.jar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Packs the CSV files of a backup into one jar archive, and unpacks them again.
 */
public final class CsvTool
{
    private List<File> entries = new ArrayList<File>();

    /** Adds a file to the archive; it is stored under its plain name. */
    public final void addEntry(File file)
    {
        entries.add(file);
    }

    public final void writeJar(File archive) throws IOException
    {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(archive)))
        {
            for (File file : entries)
            {
                out.putNextEntry(new JarEntry(file.getName()));
                try (InputStream in = new FileInputStream(file))
                {
                    IOUtils.copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Unpacks the archive into a "temp" folder beside it and returns the paths of the unpacked
     * files in archive order.
     */
    public final List<String> listEntries(File archive)
    {
        File dir = new File(archive.getParentFile(), "temp");
        dir.mkdirs();
        List<String> paths = new ArrayList<String>();
        try (JarFile jar = new JarFile(archive))
        {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
            {
                JarEntry entry = e.nextElement();
                File target = new File(dir, new File(entry.getName()).getName());
                try (InputStream in = jar.getInputStream(entry); OutputStream out = new FileOutputStream(target))
                {
                    IOUtils.copy(in, out);
                }
                paths.add(target.getPath());
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        return paths;
    }
}
