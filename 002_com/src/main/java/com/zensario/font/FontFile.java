package com.zensario.font;

import com.zensario.font.subset.FontSubsetter;
import com.zensario.util.AppEnvironment;
import com.zensario.util.BinaryFileReader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Represents a font file.
 */
public final class FontFile implements Closeable {
   
   private TrueTypeFont font;
   private File file;
   
   /**
    * Constructs a {@code FontFile} for a given {@code File} instance.
    */
   public FontFile(File file) {
      this(new BinaryFileReader(file));
   }
   
   /**
    * Constructs a {@code FontFile} for a given {@code BinaryFileReader} instance.
    */
   public FontFile(BinaryFileReader reader) {
      this.file = reader.getFile();
      try {
         this.font = new TrueTypeFont(reader);   
      } catch (IllegalArgumentException e) {
         try {
            reader.close();   
         } catch (IOException e2) { }
         throw e;
      }
   }
   
   /**
    * Returns the {@code TrueTypeFont} instance associated with
    * this file.
    */
   public final TrueTypeFont getFontData() {
      return font;
   }
   
   public final String getFontName() {
      return font.getFontInformation().getName();
   }
   
   public final FontInformation getFontInformation() {
      return font.getFontInformation();
   }
   
   /**
    * Test if this font defines a glyph for the specified character code.
    * 
    * @param  code a Unicode code point
    * @return <tt>true</tt> if a glyph exists for the specified code, <tt>false</tt> otherwise
    */
   public final boolean hasGlyph(int code) {
      return font.hasGlyph(code);
   }
   
   public final HorizontalMetric getGlyph(int code) {
      return font.getCmapEntry(code);
   }
   
   public final float measureWidth(String text, float pt) {
      int width = 0;
      int strLen = text.length();
      for (int i = 0; i < strLen; i++) {
         int c;
         if (Surrogates.isSurrogatePair(text, i)) {
            c  = Surrogates.codePointAt(text, i);
            width += glyphAdvance(c);
            i++;
         } else {
            c  = text.charAt(i);
            width += glyphAdvance(c);
         }
      }
      return width * pt;
   }
   
   public final float measureChar(char c, float pt) {
      return glyphAdvance(c) * pt;
   }
   
   private int glyphAdvance(int c) {
      HorizontalMetric metric;
      if ((metric = font.getCmapEntry(c)) == null)
         return 0;
      return metric.advanceWidth;
   }
   
   /**
    * Creates a new subset font file containing only the character codes
    * specified in the given {@code Set}.
    * 
    * @return the data of the subset font
    */
   public final byte[] subset(Set chars) {
      return new FontSubsetter(font, chars).subset();
   }
   
   public final File getFile() {
      return file;
   }
   
   @Override
   public final void close() {
      AppEnvironment.context.close(font);
   }
}
