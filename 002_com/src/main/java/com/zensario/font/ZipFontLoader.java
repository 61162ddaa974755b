package com.zensario.font;

import com.zensario.base.domain.SystemSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Loads a <tt>.zip</tt> font archive.
 */
public final class ZipFontLoader extends FontUpload {

   /**
    * Constructs a new {@code ZipFontLoader} instance.
    * 
    * @param file a <tt>.zip</tt> archive containing font files
    */
   public ZipFontLoader(File file) {
      super(file);
   }
   
   /**
    * Registers each file contained in the archive {@code file}.
    * 
    * <p> Afterwards, {@code file} is deleted.
    */
   @Override
   public final void upload() {
      try {
         List<File> files = extractZip(file);
         for (File f : files)
            registerFont(f);
      } catch (Exception e) {
         throw new IllegalStateException(e);
      } finally {
         file.delete();
      }
   }
   
   /**
    * Extracts a zip archive to the configured font directory
    * and returns the {@code File} instance of each extracted
    * file contained in the archive.
    */
   private static List extractZip(File f) throws IOException {
      List fonts = new ArrayList();
      ZipInputStream in = null;
      in = new ZipInputStream(new BufferedInputStream(new FileInputStream(f)));
      try {
         ZipEntry ze = null;
         while ((ze = in.getNextEntry()) != null) {
            if (ze.isDirectory())
               continue;
            byte[] buf = new byte[1024];
            String name = ze.getName();
            name = name.substring(name.lastIndexOf("/") + 1);
            File newFile = new File(SystemSettings.fontDir.getDirectory(), name);
            FileOutputStream fos = new FileOutputStream(newFile);
            BufferedOutputStream out = new BufferedOutputStream(fos, 1024);
            try {
               int count = 0;
               while ((count = in.read(buf, 0, 1024)) != -1)
                  out.write(buf, 0, count);
               out.flush();
            } finally {
               out.close();
            }
            fonts.add(newFile);
         }
      } finally {
         in.close();
      }
      return fonts;
   }
}
