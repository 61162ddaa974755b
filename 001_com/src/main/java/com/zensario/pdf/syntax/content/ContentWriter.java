/*
 * Base writer for PDF content streams: it keeps a growable byte buffer and the page it draws for,
 * and subclasses append operators as text lines. Each line is formatted with an English locale,
 * ended with CRLF and encoded as Latin-1, and toBytes returns what has been buffered.
 */
package com.zensario.pdf.syntax.content;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.objects.PdfValue;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.util.GrowableByteBuffer;

import java.awt.Color;
import java.util.Locale;

public abstract class ContentWriter implements PdfValue{

	/*---------------------------------------------------------------
	 * Instance Variables
	 *-------------------------------------------------------------*/
	
	private GrowableByteBuffer buffer;
	/**
	 * Page that subclasses use to register resources such as images.
	 */
	private Page document;

	/*---------------------------------------------------------------
	 * Constructor 
	 *-------------------------------------------------------------*/
	
	ContentWriter(Page doc){
		buffer = new GrowableByteBuffer();
		document = doc;
	}
	
	/*---------------------------------------------------------------
	 * Methods  
	 *-------------------------------------------------------------*/

	final Page getDocument(){
		return document;
	}
	
	boolean isEmpty(){
		return buffer.isEmpty();
	}
	
	/**
	 * Converts 0 to 255 components to the 0 to 1 range PDF expects, so Color(255, 128, 0) gives
	 * "1.00 0.50 0.00 RG" for stroking or "rg" for filling; null writes nothing and keeps the
	 * current colour.
	 */
	final void writeColor(Color color, boolean forBorder) {
		if (color != null) {
			final float r = color.getRed() / 255f;
			final float g = color.getGreen() / 255f;
			final float b = color.getBlue() / 255f;

			if (forBorder) {
				writeFormatted("%.2f %.2f %.2f RG", r, g, b);
			} else {
				writeFormatted("%.2f %.2f %.2f rg", r, g, b);
			}

		}
	}

    public void writeOperator(String operator, Object... params) {
        writeFormatted(operator, params);
    }
	
	/**
	 * Unlike writeLine, this adds no line ending.
	 */
	final void writeText(String str){
		writeBytes(PdfUtils.toLatin1Bytes(str));
	}

	final void writeFormatted(String str, Object... params){
		// An English locale makes the decimal separator a dot, since a locale that writes "1,50"
		// would yield numbers a PDF reader cannot parse.
		writeLine(String.format(Locale.ENGLISH, str, params));
	}

	final void writeLine(String str){
		writeBytes(PdfUtils.toLatin1Bytes(str + "\r\n"));
	}

	final void writeBytes(byte[] bytes){
		buffer.appendBytes(bytes);
	}
	
	@Override
	public byte[] toBytes(){
		return buffer.toByteArray();
	}
	
}
