package com.zensario.pdf.syntax.pages;

import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.appearance.PageContents;
import com.zensario.pdf.syntax.appearance.TextObject;
import com.zensario.pdf.syntax.document.Document2;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.objects.IndirectObject;
import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.outline.LinkAnnotation;

/**
 * PDF page object, added to a page tree.
 * <blockquote><i>Minimal (one page)</i><pre><code>
 * ...
 * 2 0 obj
 * &lt;&lt;
 * /Type /Pages
 * /Kids [3 0 R]
 * /Count 1
 * &gt;&gt;
 * endobj
 *
 * 3 0 obj
 * &lt;&lt;
 * /Type /Page
 * /Parent 2 0 R
 * /Resources
 * &lt;&lt;
 * /Font << /F1 4 0 R >>
 * >>
 * etc...
 * &gt;&gt;
 * endobj
 * </code></pre></blockquote>
 */
public class Page extends IndirectObject
{
	private int pageNumber;

	private PageType pageType;


	/**
	 * Next page added to the catalog after this one.
	 */
	private Page parent;


	/**
	 * Page content streams, created on first use.
	 */
	private PageContents contents;

	private Resources resources;

	/**
	 * Internal and external links and notes.
	 */
	private PdfArray annotations;

	/**
	 * The page's display duration (also called its advance timing): the number of seconds to display the page during
	 * presentations before the viewer application automatically advances to the next page. By default, the viewer does
	 * not advance automatically.
	 */
	private float duration;


	/**
	 * Constructor for page trees.
	 */
	public Page( Document2 document )
	{
		// Used by PageTree; it writes no /Type, /Parent or /Resources of its own.
		super( document );
	}


	/**
	 * Page number -1 marks a page with no place in document order.
	 */
	private Page( Document2 document, PageTree pageTree )
	{
		this( document, pageTree, -1 );
	}


	/**
	 * Create page and append to parent page tree.
	 */
	public Page( Document2 document, PageTree pageTree, int pageNumber )
	{
		// The page is added to the given tree's kids here, so callers must not add it again.
		super( document );
		this.pageNumber = pageNumber;

		put( "/Type", "/Page" );

		put( "/Parent", pageTree );
		pageTree.addKid( this );

		resources = new Resources();
		put( "/Resources", resources );
	}


	/**
	 * Page number in document order, starting from 1.
	 */
	public final int checkObjectNumber()
	{
		return pageNumber;
	}


	/**
	 * Get the displayed page label.
	 */
	public final String getLabel()
	{
		return getWriter().getPageLabel( this );
	}


	/**
	 * Test if the page is the first page of a section.
	 */
	public final boolean isFirstPageOfSection()
	{
		return ( pageType != null ) && pageType.isFirstPage();
	}


	public final PageType getPageType()
	{
		return pageType;
	}


	public final void setPageType( PageType pageType )
	{
		this.pageType = pageType;
	}


	/**
	 * Get the next page added after this page.
	 */
	public final Page getParent()
	{
		return parent;
	}


	/**
	 * Set the next page added after this page.
	 */
	final void setParent( Page parent )
	{
		this.parent = parent;
	}


	/**
	 * Count pages under this node; a single page counts as one.
	 */
	int countPages()
	{
		// PageTree overrides this to sum its kids.
		return 1;
	}


	public final boolean isEven()
	{
		// Page numbers start at 1, so page 1 is odd and page 2 even.
		return pageNumber % 2 == 0;
	}


	public final void addFont( Font2 font )
	{
		resources.addFont( font );
	}


	public final void addXObject( PdfImage image )
	{
		resources.addXObject( image );
	}


	/**
	 * Add an annotation to the page, creating the /Annots array on first use.
	 */
	public final void addAnnotation( LinkAnnotation linkAnnotation )
	{
		if ( annotations == null )
		{
			annotations = new PdfArray();
			put( "/Annots", annotations );
		}

		annotations.add( linkAnnotation );
	}


	/**
	 * Test if page contents are empty.
	 */
	public final boolean isContentEmpty()
	{
		// Calling this creates the contents and adds /Contents when they do not yet exist.
		return getContents().isEmpty();
	}


	/**
	 * Get the start stream of the page contents.
	 */
	public final ContentStream getContentStart()
	{
		return getContents().getStartStream();
	}


	/**
	 * Get the end text object of the page contents.
	 */
	public final TextObject getContentEnd()
	{
		return getContents().getEndText();
	}


	/**
	 * Get the resource stream of the page contents.
	 */
	public final ContentStream getResourceStart()
	{
		return getContents().getResourceStream();
	}


	public final TextObject getResourceEnd()
	{
		return getContents().getResourceText();
	}


	public final ContentStream getAnnotationStart()
	{
		return getContents().getAnnotationStream();
	}


	public final boolean hasDuration()
	{
		// Zero means the viewer does not advance on its own; any other value is written as the
		// duration.
		return duration != 0;
	}


	/**
	 * The page's display duration (also called its advance timing): the number of seconds to display the page during
	 * presentations before the viewer application automatically advances to the next page (by default, the viewer will
	 * not advance automatically).
	 */
	public final float getDuration()
	{
		return duration;
	}


	/**
	 * Set the page's display duration (also called its advance timing): the number of seconds to display the page
	 * during presentations before the viewer application automatically advances to the next page (by default, the
	 * viewer will not advance automatically).
	 */
	public final void setDuration( float duration )
	{
		this.duration = duration;
	}


	/**
	 * Contents are created on first use, so a page that is never drawn on has no /Contents entry.
	 */
	private PageContents getContents()
	{
		if ( contents == null )
		{
			contents = new PageContents( this );
			put( "/Contents", contents );
		}

		return contents;
	}
}
