package com.zensario.epub.writer;

import com.zensario.epub.EpubMaker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class ScriptWriter {

  /**
   * Copies the bundled scripts, looked up relative to EpubMaker's package, into script/ under the
   * output root. Read or write failures are rethrown unchecked.
   */
  public final void writeScripts(File oebps) {
    writeScript(oebps, "prototype.js");
    writeScript(oebps, "search.js");
    writeScript(oebps, "html.js");
  }

  private void writeScript(File oebps, String scriptName) {
    try {
      String content = readResource(scriptName);
      File file = new File(oebps, "script/" + scriptName);
      FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private static String readResource(String fileName) throws IOException {
    try (InputStream in = EpubMaker.class.getResourceAsStream(fileName)) {
      return IOUtils.toString(in, StandardCharsets.UTF_8);
    }
  }

  // The name other callers use for writeScripts.

  public final void write(File oebps) {
    writeScripts(oebps);
  }
}
