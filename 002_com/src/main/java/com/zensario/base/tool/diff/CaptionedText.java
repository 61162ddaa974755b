/*
 * Splits markup into three parts: the text up to and including the first opening caption tag, the
 * caption's inner text, and the rest from the first closing caption tag. This lets callers replace
 * only the inner text with setBody and rejoin the parts with assemble.
 */
package com.zensario.base.tool.diff;

final class CaptionedText
{
	private static final String CAPTION_OPEN = "<caption>";
	private static final String CAPTION_CLOSE = "</caption>";
	
	private String head;
	
	private String body;
	
	private String tail;
	
	CaptionedText(
		final String text)
	{
		splitCaption( text );
	}
	
	private void splitCaption(
		final String text)
	{
		int captionOpen = text.indexOf( CAPTION_OPEN );
		int captionClose = text.indexOf( CAPTION_CLOSE );
		// Example: "<table><caption>Hi</caption></table>" gives head "<table><caption>", body "Hi"
		// and tail "</caption></table>". Without both tags the whole text is the head, so assemble
		// returns the input unchanged.
		if ( ( captionOpen != -1 ) && ( captionClose != -1 ) )
		{
			head = text.substring( 0, captionOpen + CAPTION_OPEN.length() );
			body = text.substring( captionOpen + CAPTION_OPEN.length(), captionClose );
			tail = text.substring( captionClose, text.length() );
		}
		else
		{
			head = text;
			body = "";
			tail = "";
		}
	}
	
	public final String getBody()
	{
		return body;
	}
	
	public final void setBody(
		final CharSequence body)
	{
		this.body = body.toString();
	}
	
	public final CharSequence assemble()
	{
		StringBuilder newText = new StringBuilder();
		newText.append( head );
		newText.append( body );
		newText.append( tail );
		return newText;
	}
}
