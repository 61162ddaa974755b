/*
 * Picks an uploader by file suffix: .tar.gz and .zip archives go to subclasses that unpack them,
 * anything else is handled as a single font file. Each font file is checked by reading it as a
 * collection.
 */
package com.zensario.font;

import com.zensario.base.RequestContext;

import java.io.File;
import java.util.logging.Logger;

public class FontUpload {

	public static FontUpload create( File f ) {
		String name = f.getName();
		if ( name.endsWith( ".tar.gz" ) ) {
			return new GzipFontUpload( f );
		}
		else if ( name.endsWith( ".zip" ) ) {
			return new ZipFontUpload( f );
		}
		else {
			return new FontUpload( f );
		}
	}

	private Logger logger = Logger.getLogger( FontUpload.class.getName() );

	protected File file;

	public FontUpload( File file ) {
		this.file = file;
	}

	public void upload() {
		uploadFile( file );
	}

	protected final void uploadFile( File f ) {
		// Only an IllegalArgumentException deletes the file; other runtime errors from reading
		// propagate and the file stays.
		try {
			// The parsed collection is not kept; a file without the collection tag passes without
			// error.
			FontRegistry.getReader().readCollection( f );
			logger.info( "font(" + f.getName() + ")_uploaded_by_" + RequestContext.getCurrentUser().getUserid() );
		}
		catch ( IllegalArgumentException e ) {
			f.delete(); //font validation fail
		}
	}

	// Names that other callers use for the members above.

	public static FontUpload createUploader( File f ) {
		return create( f );
	}

	protected final void registerFont( File f ) {
		uploadFile( f );
	}

}
