/*
 * Resolves a style's background image reference to a file and paints it inside a box, either once
 * at an offset or tiled along x, y or both under a clip rectangle. The constructor reads position
 * and repeat mode, maps the url(...) value to an upload or to a file under the app's web resource
 * image folder, and loads it through the document's resource manager. paint then uses those stored
 * fields, and does nothing when the style gave no image URL.
 */
package com.zensario.pdf.component.block;

import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.theme.BackgroundRepeat;
import com.zensario.util.AppUtils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public final class BackgroundImage
{
  /**
   * Raw style value; a blank value means no background, and both the constructor and paint check
   * it.
   */
  private String imageUrl;

  private float offsetX;
  private float offsetY;

  private BackgroundRepeat repeat;
  private PdfImage image;

  public BackgroundImage(final PdfDocumentBuilder documentBuilder, final ResolvedStyle style, Color background)
  {
    imageUrl = style.getBackgroundImage();
    if (StringUtils.isNotBlank(imageUrl))
    {
      offsetX = style.getBackgroundPositionX();
      offsetY = style.getBackgroundPositionY();
      repeat = style.getBackgroundRepeat();

      // A negative offset on either axis turns tiling off and drops the background colour handed
      // to the image loader.
      if (offsetX < 0 || offsetY < 0)
      {
        repeat = BackgroundRepeat.NO_REPEAT;
        background = null;
      }

      // resolve the url(...) value to an uploaded file or a bundled web resource
      File imageFile;
      // Strips a url(...) wrapper, e.g. url(/resource/image/a.png) gives /resource/image/a.png;
      // values without the wrapper pass through unchanged.
      final String image = imageUrl.replaceAll("url\\((.*)\\)", "$1");
      if (image.startsWith("/r/image/get/"))
      {
        // substring(13) skips the 13-character "/r/image/get/" prefix, so the rest is the upload
        // id; an unknown id leaves the file null.
        final Upload upload = ModelDao.findById(Upload.class, image.substring(13));
        imageFile = upload == null ? null : upload.getFile();
      }
      else if (image.startsWith("/resource/image/"))
      {
        final StringBuilder sb = new StringBuilder("web");
        sb.append(image);
        // Prefixing "web" puts the path under the app home's web folder, and withinFolder yields
        // null for any path that resolves outside web/resource/image, for example through "..".
        imageFile = withinFolder(new File(AppUtils.getAppHome(), sb.toString()),
          new File(AppUtils.getAppHome(), "web/resource/image"));
      }
      else
      {
        imageFile = null;
      }

      this.image = documentBuilder.getResourceManager().loadImage(imageFile, background);
    }
  }

  private static File withinFolder(final File file, final File folder)
  {
    try
    {
      // Canonical paths resolve ".." segments, and the trailing separator stops a sibling folder
      // such as image2 from matching as a prefix.
      final String folderPath = folder.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(folderPath) ? file : null;
    }
    catch (final IOException e)
    {
      // A path that cannot be resolved counts as outside the folder.
      return null;
    }
  }

  /**
   * x,y is the top-left corner with y growing upward, so the box spans y-height to y; the offsets
   * move the image right of x and down from y.
   */
  public final void paint(final Page contentPage, final float x, final float y, float width, float height)
  {
    if (StringUtils.isBlank(imageUrl))
    {
      return;
    }

    float blX = x;
    float blY = y;

    final BoxPainter stream = contentPage.getContentStream();
    float drawX = x + offsetX;
    final float drawY = y - offsetY;

    if (repeat == BackgroundRepeat.NO_REPEAT)
    {
      stream.drawImage(image, drawX, drawY, false);
      return;
    }

    final PdfRectangle clip = new PdfRectangle(blX, blY - height, blX + width, blY);
    final float imageWidth = image.getDisplayWidth();
    final float imageHeight = image.getDisplayHeight();

    // tiles start outside the clip area so that the whole box gets covered
    if (repeat == BackgroundRepeat.REPEAT_X)
    {
      // Steps left by whole image widths until the first tile starts at or before the left edge,
      // e.g. x=0, offset 30, image width 50 gives drawX -20, then tiles at -20, 30, 80 while below
      // x+width.
      while (blX < drawX)
      {
        drawX -= imageWidth;
      }

      while (drawX < blX + width)
      {
        stream.drawImage(image, drawX, drawY, false, clip);
        drawX += imageWidth;
      }
    }
    else if (repeat == BackgroundRepeat.REPEAT_Y)
    {
      float drawY2 = drawY;
      // Steps up by whole image heights until the first tile is at or above the top edge, then
      // tiles downward while still above the bottom edge y-height.
      while (drawY2 < blY)
      {
        drawY2 += imageHeight;
      }

      while (drawY2 > blY - height)
      {
        stream.drawImage(image, drawX, drawY2, false, clip);
        drawY2 -= imageHeight;
      }
    }
    else if (repeat == BackgroundRepeat.REPEAT)
    {
      while (blX < drawX)
      {
        drawX -= imageWidth;
      }

      float drawY2 = drawY;
      while (drawY2 < blY)
      {
        drawY2 += imageHeight;
      }

      // Draws one column per horizontal step, each repeating the same vertical run from drawY2.
      while (drawX < blX + width)
      {
        float drawY3 = drawY2;
        while (drawY3 > blY - height)
        {
          stream.drawImage(image, drawX, drawY3, false, clip);
          drawY3 -= imageHeight;
        }

        drawX += imageWidth;
      }
    }
  }
}
