/*
 * Turns an image file into an uncompressed 8-bit DeviceRGB image XObject. The constructor decodes
 * the file once to learn its pixel size and fill the image dictionary. At write time, encodeData
 * decodes it again and flattens transparency against a matte colour (white by default) to produce
 * the RGB bytes. The display getters convert the pixel size to points, optionally apply the 0.24
 * factor and cap the width at maxWidth, scaling the height by the same ratio. Decoding failures
 * are reported to the current NumberingContext instead of being thrown.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.base.AppHelper;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.theme.numbering.NumberingContext;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;

import javax.imageio.ImageIO;

public class PdfImage extends PdfStreamObject implements Closeable {

  public final String getName() {
    return this.name;
  }

  public final void setMaxWidth(final float maxWidth) {
    this.maxWidth = maxWidth;
  }

  public final float getDisplayWidth() {
    return this.getDisplayWidth(false);
  }

  /**
   * Starts from the natural width in points, multiplies by 0.24 when scaled, then caps the result
   * at maxWidth; with the default of Float.MAX_VALUE no cap applies.
   */
  public final float getDisplayWidth(final boolean scaled) {
    float result = this.getNaturalWidth();
    if (scaled) {
      result *= 0.24f;
    }
    if (this.maxWidth < result) {
      result = this.maxWidth;
    }
    return result;
  }

  public final float getWidth() {
    return this.getNaturalWidth();
  }

  public final float getNaturalWidth() {
    return AppHelper.pixelsToPoints(this.width);
  }

  public final float getDisplayHeight() {
    return this.getDisplayHeight(false);
  }

  /**
   * The height follows the width's cap ratio to keep the aspect ratio: a natural size of 400 by
   * 200 with maxWidth 100 gives a factor of 0.25 and a height of 50.
   */
  public final float getDisplayHeight(final boolean scaled) {
    float result = AppHelper.pixelsToPoints(this.height);
    float proposedWidth = this.getNaturalWidth();
    if (scaled) {
      result *= 0.24f;
      proposedWidth *= 0.24f;
    }
    if (this.maxWidth < proposedWidth) {
      final float factor = this.maxWidth / proposedWidth;
      result *= factor;
    }
    return result;
  }

  public final float getScaledWidth(final boolean scaled) {
    return this.getDisplayWidth(scaled);
  }

  public final float getScaledHeight(final boolean scaled) {
    return this.getDisplayHeight(scaled);
  }

  public final float getHeight() {
    return this.getNaturalHeight();
  }

  public final float getNaturalHeight() {
    return AppHelper.pixelsToPoints(this.height);
  }

  public final void setMatteColor(final Color matteColor) {
    // Null leaves the current matte, which is white unless it was set before.
    if (matteColor == null) {
      return;
    }
    this.red = matteColor.getRed();
    this.green = matteColor.getGreen();
    this.blue = matteColor.getBlue();
  }

  @Override
  protected byte[] encodeData() {
    BufferedImage image = null;
    try {
      image = ImageIO.read(this.file);
      // Three bytes per pixel, rows top to bottom and pixels left to right, matching the /Width,
      // /Height and /BitsPerComponent 8 entries.
      final byte[] data = new byte[this.width * this.height * 3];
      int k = 0;
      for (int j = 0; j < this.height; ++j) {
        for (int i = 0; i < this.width; ++i) {
          final int argb = image.getRGB(i, j);
          final int alpha = argb >>> 24;
          int r = argb >> 16 & 0xFF;
          int g = argb >> 8 & 0xFF;
          int b = argb & 0xFF;
          // Fully transparent pixels take the matte colour, fully opaque ones keep their own
          // colour, and anything in between is blended.
          if (alpha == 0) {
            r = this.red;
            g = this.green;
            b = this.blue;
          } else if (alpha != 255) {
            final float a = alpha / 255.0f;
            r = PdfImage.blend(a, r / 255.0f, this.red);
            g = PdfImage.blend(a, g / 255.0f, this.green);
            b = PdfImage.blend(a, b / 255.0f, this.blue);
          }
          data[k++] = (byte) r;
          data[k++] = (byte) g;
          data[k++] = (byte) b;
        }
      }
      return data;
    } catch (Exception e) {
      // If reading fails here the error is reported and the image keeps its size, filled with the
      // matte colour.
      NumberingContext.current().addError(ErrorType.UNSUPPORTED_IMAGE);
      // The fallback keeps the array size declared in /Width and /Height; if the constructor also
      // failed, width and height are 0 and the array is empty.
      final byte[] data2 = new byte[this.width * this.height * 3];
      for (int k = 0; k < data2.length; k += 3) {
        data2[k] = (byte) this.red;
        data2[k + 1] = (byte) this.green;
        data2[k + 2] = (byte) this.blue;
      }
      e.printStackTrace();
      return data2;
    } finally {
      // Releases the decoded image's resources on both the success and failure paths.
      flushImage(image);
    }
  }

  // Mixes a colour component with the matte colour by its alpha
  private static int blend(final float alpha, final float value, final int matte) {
    // Mixes the value and the matte linearly, weighted by alpha: alpha 0.2 over a black matte
    // turns a component of 255 into about 51. Results above 255 are capped.
    int result = (int) (255.0f * (alpha * value + (1.0f - alpha) * (matte / 255.0f)));
    if (result > 255) {
      result = 255;
    }
    return result;
  }

  private static void flushImage(final BufferedImage image) {
    if (image != null) {
      image.flush();
    }
  }

  @Override
  public void close() {
  }

  public final boolean isUnsupported() {
    return this.failed;
  }

  public PdfImage(final PdfDocument document, final String name, final File file) {
    super(document);
    // Defaults are no width cap and a white matte.
    this.maxWidth = Float.MAX_VALUE;
    this.red = 255;
    this.green = 255;
    this.blue = 255;
    this.file = file;
    this.name = name;
    BufferedImage image = null;
    try {
      image = ImageIO.read(file);
      // ImageIO.read returns null for a format it cannot read, so the resulting
      // NullPointerException is handled by the same catch.
      this.width = image.getWidth();
      this.height = image.getHeight();
      this.setEntry("/Type", "/XObject");
      this.setEntry("/Subtype", "/Image");
      this.setEntry("/Interpolate", "true");
      this.setEntry("/ColorSpace", "/DeviceRGB");
      this.setEntry("/BitsPerComponent", 8);
      this.setEntry("/Width", this.width);
      this.setEntry("/Height", this.height);
    } catch (Exception e) {
      NumberingContext.current().addError(ErrorType.UNSUPPORTED_IMAGE);
      // On failure the dictionary entries are not set and width and height stay 0; isUnsupported
      // reports this.
      this.failed = true;
    } finally {
      flushImage(image);
    }
  }

  private String name;
  private File file;
  private float maxWidth;
  private int width;
  private int height;
  private int red;
  private int green;
  private int blue;
  private boolean failed;

}
