/*
 * Unpacks every file entry of a zip upload into the font directory, closes the archive, then
 * checks each extracted file through uploadFile. The uploaded zip is deleted whether or not the
 * steps succeed, while extracted files that pass stay in the font directory.
 */
package com.zensario.font;

import com.zensario.base.domain.SystemSettings;
import com.zensario.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipFontUpload extends FontUpload {

	public ZipFontUpload( File file ) {
		super( file );
	}

	@Override
	public void upload() {
		ZipInputStream zin = null;
		FileOutputStream fout = null;
		BufferedOutputStream bufout = null;
		try {
			File file = this.file;
			List<File> files = new ArrayList<File>();
			zin = new ZipInputStream( new BufferedInputStream( new FileInputStream( file ) ) );
			ZipEntry entry;
			int sz;
			while ( ( entry = zin.getNextEntry() ) != null ) {
				byte[] buffer = new byte[ 1024 ];
				String entryName = entry.getName();
				String name = entryName.substring( entryName.lastIndexOf( "/" ) + 1 );
				// Directory entries and names ending in a slash are skipped; every other entry is
				// extracted whatever its suffix.
				if ( entry.isDirectory() || name.length() == 0 ) continue;
				// Path parts are dropped, so dir/a.ttf becomes a.ttf in the font directory and a
				// later entry with the same base name overwrites it.
				File extracted = new File( SystemSettings.fontDir.getDirectory(), name );
				fout = new FileOutputStream( extracted );
				bufout = new BufferedOutputStream( fout, 1024 );
				// Reads until read returns -1 at the end of the current entry.
				while ( ( sz = zin.read( buffer, 0, 1024 ) ) != -1 ) {
					bufout.write( buffer, 0, sz );
				}
				bufout.flush();
				// Closing the buffered stream also closes the file stream under it before the next
				// entry opens a new one.
				bufout.close();
				files.add( extracted );
			}
			zin.close();
			// Checking starts only after the archive is closed; files that fail are deleted by
			// uploadFile.
			for ( File extracted : files ) {
				uploadFile( extracted );
			}
		}
		catch ( Exception e ) {
			throw new RuntimeException( e );
		}
		finally {
			// Closes whatever the last entry or the archive left open when an exception cut the
			// loop short.
			StreamUtils.closeAll( bufout, zin );
			file.delete();
		}
	}
}
