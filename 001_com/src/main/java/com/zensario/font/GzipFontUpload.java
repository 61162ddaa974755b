/*
 * Inflates a gzip-compressed tar upload to a tar file beside it, copies each entry whose name ends
 * in ttf or ttc into the font directory, then checks each copied file through uploadFile. The
 * intermediate tar and the uploaded archive are deleted afterwards whether or not the steps
 * succeed.
 */
package com.zensario.font;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.compress.tar.TarEntry;
import com.zensario.base.tool.compress.tar.TarInputStream;
import com.zensario.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class GzipFontUpload extends FontUpload {

	public GzipFontUpload( File file ) {
		super( file );
	}

	@Override
	public void upload() {

		File tar = null;
		try {
			// Any failure is rethrown unchecked; files already extracted stay in the font
			// directory unless uploadFile removed them.
			tar = decompressGzip();
			List<File> files = extractTarEntries( tar );
			for ( File file : files ) {
				uploadFile( file );
			}
		}
		catch ( Exception e ) {
			throw new RuntimeException( e );
		}
		finally {
			if ( tar != null ) {
				tar.delete();
			}
			file.delete();
		}
	}

	private File decompressGzip() {
		File tar = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			String name = file.getAbsolutePath();
			// Drops only a trailing .gz, so uploads/fonts.tar.gz becomes uploads/fonts.tar in the
			// same directory.
			tar = new File( name.replaceAll( "\\.gz$", "" ) );
			in = new GZIPInputStream( new FileInputStream( file ) );
			out = new FileOutputStream( tar );
			byte[] bytes = new byte[ 1024 ];
			int n;
			// Copies in 1024-byte chunks until read returns zero or less.
			for ( int counter = 0; ( n = in.read( bytes ) ) > 0; ) {
				out.write( bytes, 0, n );
				if ( counter++ == 1000 ) counter = 0;
			}
		}
		catch ( IOException e ) {
			throw new RuntimeException( e );
		}
		finally {
			StreamUtils.closeAll( in, out );
		}
		return tar;
	}

	private static List<File> extractTarEntries( File file ) throws IOException {

		List<File> files = new ArrayList<File>();

		TarInputStream tin = null;

		try {
			tin = new TarInputStream( new FileInputStream( file ) );
			TarEntry tarEntry = tin.getNextEntry();
			while ( tarEntry != null ) {
				if ( tarEntry.isDirectory() == false ) {
					// The suffix test has no leading dot, so any name ending in those letters
					// qualifies.
					if ( tarEntry.getName().endsWith( "ttf" ) || tarEntry.getName().endsWith( "ttc" ) ) {
						String entry = tarEntry.getName();
						// Directory parts of the entry name are dropped, so a/x.ttf and b/x.ttf
						// both land as x.ttf and the later one overwrites the earlier.
						String name = entry.substring( entry.lastIndexOf( "/" ) + 1 );
						File extracted = new File( SystemSettings.fontDir.getDirectory(), name );
						if ( !extracted.getParentFile().exists() ) {
							extracted.getParentFile().mkdirs();
						}
						FileOutputStream out = new FileOutputStream( extracted );
						try {
							tin.copyEntryTo( out );
						}
						finally {
							// Each output file is closed before the next entry is read.
							out.close();
						}
						files.add( extracted );
					}
				}
				tarEntry = tin.getNextEntry();
			}
		}
		finally {
			StreamUtils.closeAll( tin );
		}
		return files;
	}

}
