/*
 * Lays out child components one after another inside the style's padding, then paints the block's
 * fill, borders and background image over every page its content spanned. layout records the start
 * page and position in a BoxMetrics, renders each child at the inner width with collapsed spacing,
 * records the end page and y, and passes them to BorderPainter. Draw commands deferred by children
 * run last. prepareContent looks up the style by tag name, so it must run before layout reads
 * getStyle().
 */
package com.zensario.pdf.component.block;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.component.IndentSettings;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.image.FloatingImage;
import com.zensario.pdf.layout2.DrawCommand;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.Border;
import com.zensario.theme.BorderSpec;
import com.zensario.theme.StyleType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A block that contains a series of other blocks.
 */
public class ContainerBlock extends PdfComponent
{
  private String tagName;
  private PdfComponent[] children;

  private Color background;
  private List<DrawCommand> deferredActions;

  /**
   * Creates a block with the given children
   *
   * @param styleType the style to identify
   * @param children  the children to be included
   */
  public ContainerBlock(final StyleType styleType, final PdfComponent... children)
  {
    this(styleType.toString().toLowerCase(), children);
  }

  /**
   * Creates a block with the given children
   *
   * @param tagName  the tag to identify the style
   * @param children the children to be included
   */
  public ContainerBlock(final String tagName, final PdfComponent... children)
  {
    // The tag "code" is mapped to the style key "code_block".
    this.tagName = "code".equals(tagName) ? "code_block" : tagName;

    setChildren(children);
  }

  protected final String getTagName()
  {
    return tagName;
  }

  @Override
  protected void prepareContent()
  {
    setStyle(findStyle(tagName));
  }

  /**
   * Replaces any earlier children and makes this block the parent of each new child.
   */
  protected final void setChildren(final PdfComponent... children)
  {
    this.children = children;

    for (final PdfComponent child : this.children)
    {
      child.setParent(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void layout(float bottom)
  {
    // A hanging indent also shifts the writer right and is shifted back after the border is
    // painted; a plain indent only narrows the width.
    float indentation = 0;

    final IndentSettings indentSettings = writer.getIndentSettings();
    if (indentSettings.isEnabled())
    {
      if (indentSettings.isHanging())
      {
        indentation = indentSettings.getIndent();
        // Here bottom carries the available width, so the indent is subtracted from it.
        bottom -= indentation;
        writer.shift(indentation, 0);
      }
      else
      {
        bottom -= indentSettings.getIndent();
      }
    }

    final ResolvedStyle style = getStyle();

    final Border border = style.getBorders();
    // Rough minimum height of top padding, two lines and the top border width; a page break is
    // requested before anything is drawn when even this does not fit.
    float approxHeight = style.getPaddingTop() + 2 * style.getLineHeight();

    if (border != Border.DEFAULT)
    {
      // The border colour is used as the fill and is also handed to floating images and the
      // background image loader.
      background = border.getColor();
      final BorderSpec top = border.getTop();
      if (top != null)
      {
        approxHeight += top.getWidth();
      }
    }

    if (writer.needsPageBreak(approxHeight))
    {
      writer.setPageBreak(true);
    }

    final BoxMetrics boxMetrics = new BoxMetrics();
    boxMetrics.setFirstBox(writer.getPage());
    // The available width goes into topOffset and the start y into rightIndent, matching how
    // BorderPainter reads them.
    boxMetrics.setTopOffset(bottom);
    boxMetrics.setLeftIndent(writer.getX());
    boxMetrics.setRightIndent(writer.getY());

    float top = style.getPaddingTop();
    float right = style.getPaddingRight();
    float bottomPadding = style.getPaddingBottom();
    float left = style.getPaddingLeft();

    // Moves right by the left padding and down by the top padding; the shift after the children
    // restores x and moves down by the bottom padding.
    if (top > 0 || left > 0)
    {
      writer.shift(left, -top);
    }

    // Inner width for children, e.g. 500 with 10 padding on each side gives 480.
    final float width = bottom - left - right;
    PdfComponent previous = null;

    for (final PdfComponent child : children)
    {
      child.prepare();
      if (previous != null)
      {
        // Adjacent margins collapse to the larger one, e.g. 6 after and 10 before gives a gap of
        // 10.
        final float spacing = Math.max(previous.getSpaceAfter(), child.getSpaceBefore());
        writer.shift(0, -spacing);
      }

      child.setWriter(writer);

      if (background != null && child instanceof FloatingImage)
      {
        final FloatingImage floatingImage = (FloatingImage) child;
        floatingImage.setColor(background);
      }

      child.render(width);

      previous = child;

      // Deferred commands from all children are gathered and run only after the border and fill
      // are painted.
      final List<DrawCommand> childActions = child.getDeferredActions();
      if (childActions != null)
      {
        if (deferredActions == null)
        {
          deferredActions = new ArrayList<DrawCommand>();
        }

        deferredActions.addAll(childActions);
      }
    }

    if (left > 0 || bottomPadding > 0)
    {
      writer.shift(-left, -bottomPadding);
    }

    boxMetrics.setLastBox(writer.getPage());
    boxMetrics.setBottomOffset(writer.getY());

    // Only a border other than Border.DEFAULT gets fill, border lines and background image
    // painted.
    if (border != Border.DEFAULT)
    {
      final BorderPainter borderPainter = new BorderPainter(writer.getPageGeometry(), boxMetrics, border);
      final BackgroundImage backgroundImage = new BackgroundImage(writer.getDocument(), style, background);
      borderPainter.setBackground(backgroundImage);
      borderPainter.paint();
    }

    if (indentation != 0)
    {
      writer.shift(-indentation, 0);
    }

    if (deferredActions != null)
    {
      for (final DrawCommand action : deferredActions)
      {
        action.execute();
      }
    }
  }

  @Override
  public final boolean fits(final float width, final float maxHeight)
  {
    // Delegates to PdfUtils.fitsOnPage with the width alone.
    return PdfUtils.fitsOnPage(this, width);
  }
}
