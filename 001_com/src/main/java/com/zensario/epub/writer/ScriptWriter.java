/*
 * Copies three bundled scripts, read as resources relative to EpubMaker, into a script folder
 * under the given directory as UTF-8 files. A read or write failure is rethrown unchecked and
 * stops the remaining scripts.
 */
package com.zensario.epub.writer;

import com.zensario.epub.EpubMaker;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public final class ScriptWriter {

  public final void writeScripts(File oebps) {
    writeScript(oebps, "prototype.js");
    writeScript(oebps, "search.js");
    writeScript(oebps, "html.js");
  }

  private void writeScript(File oebps, String scriptName) {
    try {
      String content = AppUtils.configHelper.readResource(EpubMaker.class, scriptName);
      // The script folder is created if missing.
      File file = new File(oebps, "script/" + scriptName);
      FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  // The name other callers use for writeScripts.

  public final void write(File oebps) {
    writeScripts(oebps);
  }
}
