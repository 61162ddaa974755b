/*
 * Copies two bundled script files, read as class-path resources relative to EpubMaker, into a
 * script folder under the given directory as UTF-8. Any IOException is rethrown wrapped in a
 * RuntimeException.
 */
package com.zensario.epub.writer;

import com.zensario.epub.EpubMaker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class ScriptWriter
{
    public final void writeScripts(File scriptDir)
    {
        writeScript(scriptDir, "prototype.js");
        writeScript(scriptDir, "html.js");
    }

    private void writeScript(File scriptDir, String script)
    {
        try
        {
            File scriptFile = new File(scriptDir, "script/" + script);
            String scriptStr;
            // The resource is read whole with the platform default charset and the stream is
            // closed before the file is written.
            try (InputStream in = EpubMaker.class.getResourceAsStream(script))
            {
                scriptStr = IOUtils.toString(in);
            }
            FileUtils.writeStringToFile(scriptFile, scriptStr, "UTF-8");
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static String readResource(String resource) throws IOException
    {
        return IOUtils.toString(EpubMaker.class.getResourceAsStream(resource));
    }
}
