/*
 * Compares two texts paragraph by paragraph. parseChunks turns each text into ParagraphDiffChunk
 * values, and DiffWalker with ParagraphDiffStrategy matches equal paragraphs, diffs similar ones,
 * and marks the rest as inserted or deleted. The class also holds static helpers that build
 * localized time-of-day option markup.
 */
package com.zensario.base.tool.diff;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.RawHtml;

import org.apache.commons.lang3.StringUtils;

public class ParagraphDiffer implements Differ
{

	private String oldText;
	
	private String newText;

	private ChunkList oldChunks;
	
	private ChunkList newChunks;

	public ParagraphDiffer(
		final String oldText, final String newText)
	{
		this.oldText = oldText;
		this.newText = newText;
	}

	@Override
	public final DiffResult computeDiff()
	{
		oldChunks = parseChunks( this.oldText );
		newChunks = parseChunks( this.newText );
		return 
			new DiffWalker(
				this.oldChunks, this.newChunks, new ParagraphDiffStrategy() )
					.walk();
	}

	// A paragraph is a header line followed by one body line; further lines
	// starting with "+ " continue the body of the current paragraph.
	private static ChunkList parseChunks(
		final String text)
	{
		ChunkList chunks = new ChunkList();
		String[] lines = text.split( "\n" );
		ParagraphDiffChunk currentParagraph = null;
		boolean isHeader = true;
		for ( String line : lines )
		{
			// Blank lines are skipped without changing state, so blank lines between a header and
			// its body make no difference.
			if ( ! StringUtils.isNotBlank( line ) )
			{
				continue;
			}
			
			if ( isHeader )
			{
				// A "+ " line in header position extends the current paragraph and loses its
				// prefix; if no paragraph exists yet, it starts one as a header. The line right
				// after a header is always the body and keeps any "+ " prefix. Example: lines
				// "H1", "b1", "+ more", "H2", "b2" give H1 with lines b1 and more, and H2 with b2.
				if ( line.startsWith( "+ ") && currentParagraph != null )
				{
					currentParagraph.addLine( line.substring( 2 ) );
				}
				else
				{
					currentParagraph = new ParagraphDiffChunk( line );
					chunks.addChunk( currentParagraph );
					isHeader = false;
				}
			}
			else
			{
				currentParagraph.addLine( line );
				isHeader = true;		
			}
		}
		return chunks;
	}

	public ParagraphDiffer()
	{}

	// Builds a select with one option per half hour of the day, valued in milliseconds.
	private static RawHtml buildTimeSelect()
	{
		String CLASS = "class";
		String TIME = "time";

		HtmlBuilder json = new HtmlBuilder();
		json.openTag( "select", CLASS, TIME );

		for ( int time = 0; time < 24; time++ )
		{
			String hour = timeLabel( time, 0 );
			addTimeOption( json, ( time * 3600000L ), hour );

			String half = timeLabel( time, 30 );
			addTimeOption( json, ( time * 3600000L + 1800000L ), half );
		}

		json.openTag( "/select" );

		return new RawHtml( json.toString() );
	}

	public static void addTimeOption(
		final HtmlBuilder json,
		final long time,
		final String timeLabel)
	{
		String VALUE = "value";
		// Writes an option whose value is the given number and whose content is the text
		// I18n.getText returns for the label key, appended as raw markup.
		json.openTag( "option", VALUE, time );

		json.appendRaw( I18n.getText( timeLabel ) );

		json.openTag( "/option" );

	}

	public static String timeLabel(
		final int hour,
		final int minutes)
	{

		// Pads the hour and the minutes to two digits each: (9, 30) gives "label.09_30" and (14,
		// 0) gives "label.14_00".
		StringBuilder label = new StringBuilder();

		label.append( "label." );

		if ( hour < 10 )
			label.append( "0" );
		label.append( hour ).append( "_" );

		if ( minutes < 10 )
			label.append( "0" );
		label.append( minutes );

		return label.toString();
	}
}
