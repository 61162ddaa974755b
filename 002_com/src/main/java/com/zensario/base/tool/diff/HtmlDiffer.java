/*
 * Diffs two HTML snippets by their caption text only. computeDiff extracts the captions, runs an
 * inline diff on them, and puts the marked-up result back inside the surrounding markup, which is
 * left untouched. The static helpers add X-JSON headers to a servlet response, each carrying the
 * string form of an AttributeMap or an ActionResponse's JSON.
 */
package com.zensario.base.tool.diff;

import com.zensario.base.tool.text.AttributeMap;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.editor.element.ActionResponse;

import javax.servlet.http.HttpServletResponse;

public class HtmlDiffer implements Differ
{
	private String oldHtml;
	
	private String newHtml;

	public HtmlDiffer(
		final String oldHtml, final String newHtml)
	{
		this.oldHtml = oldHtml;
		this.newHtml = newHtml;
	}

	@Override
	public final DiffResult computeDiff()
	{
		DiffResult result = new DiffResult();
		
		// Without a caption both bodies are empty, so the diff adds nothing and each side comes
		// out equal to its input.
		CaptionedText oldCaption = new CaptionedText( oldHtml );
		CaptionedText newCaption = new CaptionedText( newHtml );
	
		// Only the caption text is escaped and wrapped in spans; the head and tail keep their
		// markup as given.
		DiffPair diffPair =
			InlineDiffs.diffEscaped(
				oldCaption.getBody(), 
				newCaption.getBody() );
			
		oldCaption.setBody( diffPair.getOldSide() );
		newCaption.setBody( diffPair.getNewSide() );
		
		result.appendOld( oldCaption.assemble() );
		result.appendNew( newCaption.assemble() );
		
		return result;
	}
	
	/**
	 * Leaves both texts null, so computeDiff needs the two-argument constructor.
	 */
	public HtmlDiffer()
	{}
	
	public static void writeElementRemovedHeader(
		final HttpServletResponse response) 
	{
		AttributeMap json =
			new AttributeMap( "code", "element_removed" );
		
		// addHeader adds a value rather than replacing one, so calling several of these helpers on
		// one response yields several X-JSON headers.
		response.addHeader( "X-JSON", json.toString() );
	}
	
	public static void writeVersionHeader( 
		final HttpServletResponse response, 
		final ChapterElement element)
	{
		AttributeMap json =
			new AttributeMap( "version", element.getVersion() );
		
		response.addHeader( "X-JSON", json.toString() );
	}
	
	/**
	 * A response header signalling that the order of a chapter element has
	 * changed.
	 */
	
	public static void writeOrderChangedHeader(
		final HttpServletResponse response) 
	{
		AttributeMap json =
			new AttributeMap( "code", "element_order_changed" );
		
		response.addHeader( "X-JSON", json.toString() );
	}

	public static void writeUnlinkedHeader(
		final HttpServletResponse response) 
	{
		AttributeMap json =
			new AttributeMap( "code", "element_unlinked" );
		
		response.addHeader( "X-JSON", json.toString() );
	}


	public static void writeEditorMessage(
		final HttpServletResponse response, 
		final ActionResponse actionResponse)
	{
		response.addHeader( 
			"X-JSON", 
			actionResponse.toJson() );
	}
	
	public static void forwardEditorMessage(
		final HttpServletResponse response, 
		final ActionResponse actionResponse)
	{
		writeEditorMessage( response, actionResponse );
	}
}
