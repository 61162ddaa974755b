package com.zensario.book.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.zip.ZipExtractor;
import com.zensario.base.web.upload.ProgressSource;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The Class StaticFileStore.
 */
public class StaticFileStore implements ProgressSource
{
	/**
	 * Resolve static path.
	 *
	 * @param staticFileStore the static file store
	 * @param path the path
	 * @return the file
	 */
	static File resolveStaticPath(StaticFileStore staticFileStore, String path)
	{
		File staticDir = staticFileStore.getStaticDir();
        
		// The root is handled here because the check below demands a separator after the dir's
		// path, which the dir itself never has.
		if ("/".equals(path))
		{
			return staticDir;
		}
		
		File file = new File(staticDir, path);
		
		try
		{
			// Canonical paths resolve ".." and links, so "a/../../x" is judged by where it really
			// points.
			String d1 = staticDir.getCanonicalPath();
			String d2 = file.getCanonicalPath();
			
			// only paths inside the static dir are accepted
			if (d2.startsWith(d1 + File.separator))
			{
				return file;
			}
		}
		catch (IOException exc)
		{
			throw new RuntimeException(exc);
		}
		
		// Any path outside the dir, or equal to it like "" or ".", falls back to the root instead
		// of failing.
		return staticDir;
	}
	
    private Book book;
	private boolean uploaded;
	private Logger logger = Logger.getLogger(StaticFileStore.class.getName());
	
	private ZipExtractor archiveExtractor;
    
    /**
     * Instantiates a new static file store.
     *
     * @param book the book
     */
    public StaticFileStore(Book book)
    {
    	// Only static books have a file store.
    	if (!book.isStatic())
    	{
    		throw new IllegalArgumentException("book_is_not_static");
    	}
    	
     	this.book = book;
    }
    
    /**
     * Gets the book id.
     *
     * @return the book id
     */
    public final String getBookId()
    {
    	return book.getId();
    }
    
    /**
     * Save upload.
     *
     * @param fileItem the file item
     * @param fileName the file name
     * @param path the path
     */
    public final void saveUpload(FileItem fileItem, String fileName, String path)
	{
    	File parent = resolveStaticPath(this, path);
		File file = new File(parent, fileName);
		
		if (file.exists())
		{
			String name = null;
			String ext = null;
			int p = -1;
	    	
	    	// Splits at the last dot only: "a.b.zip" gives name "a.b" and ext "zip"; a name
	    	// without a dot keeps its full name.
	    	if ((p = fileName.lastIndexOf(".")) != -1)
	    	{
	    		name = fileName.substring(0, p);
	    		ext = fileName.substring(p + 1);
	    	}
	    	
	    	int count = 0;
	    	// Counts up to the first free name: "report.pdf" becomes "report (1).pdf", then
	    	// "report (2).pdf".
	    	while (file.exists())
	    	{
	    		String f = null;
	    		
	    		if (ext == null)
	    		{
	    			f = String.format("%s (%d)", fileName, ++count);
	    		}
	    		else
	    		{
	    			f = String.format("%s (%d).%s", name, ++count, ext);
	    		}
	    		
	    		file = new File(parent, f);
	    	}
		}
		
		try
		{
			// Checked after renaming, since fileName itself may hold separators or "..".
			if (!isInsideStaticDir(file))
			{
				throw new IOException("invalid_file_name(" + fileName + ")");
			}
			
			fileItem.write(file);
        	
        	logger.info("static(" + book.getId() + ")_file_uploaded(" + file.getAbsolutePath() + ")");
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc);
		}
		finally
		{
			// Set even when the write fails, so progress then reads 100.
			uploaded = true;
		}
	}
    
    /**
     * Checks whether the file lies inside the static dir.
     *
     * @param file the file
     * @return true, if inside the static dir
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private boolean isInsideStaticDir(File file) throws IOException
    {
    	String d1 = getStaticDir().getCanonicalPath();
    	String d2 = file.getCanonicalPath();
    	
    	return d2.startsWith(d1 + File.separator);
    }
    
    /**
     * Gets the static dir.
     *
     * @return the static dir
     */
    public final File getStaticDir()
    {
    	String v = null;
    	
    	// On first access a random dir name is generated and the book is saved, so this getter can
    	// write to the store.
    	if (StringUtils.isBlank((v = book.getProperty("static_file"))))
    	{
    		v = AppUtils.randomHexToken();
    		book.setProperties("static_file", v);
    		book.save();
    	}
    	
    	File dir = new File(SystemSettings.staticDir.getDirectory(), v);
    	if (!dir.exists()) dir.mkdirs();
		
		return dir;
    }
    
    /**
     * Clear static dir.
     */
    public final void clearStaticDir()
    {
    	File dir = getStaticDir();
    	
    	try
		{
    		FileUtils.cleanDirectory(dir);
		}
		catch (IOException exc)
		{
			throw new RuntimeException(exc);
		}
    }
    
    /**
     * Gets the static file.
     *
     * @param fileName the file name
     * @return the static file
     */
    public final File getStaticFile(String fileName)
    {
    	return new File(getStaticDir(), fileName);
    }
    
    /**
     * Find index file.
     *
     * @param location the location
     * @return the file
     */
    public final File findIndexFile(File location)
	{
		// listFiles gives null when location is no directory or cannot be read; the location
		// itself is then returned.
		File[] f = location.listFiles(new IndexFileFilter(this));
		if (f != null && f.length > 0)
		{
			return f[0];
		}
		
		return location;
	}
    
    /* (non-Javadoc)
	 * @see com.zensario.base.web.upload.ProgressSource#getProgress()
	 */
    @Override
	public final int getProgress()
    {
    	// A finished upload reports 100 before any extractor progress.
    	if (uploaded)
    	{
    		return 100;
    	}
    	else if (archiveExtractor == null)
    	{
    		return 0;
    	}
    	else
    	{
    		return archiveExtractor.getPercentage();
    	}
    }
    
	/**
	 * Extract archive.
	 *
	 * @param fileName the file name
	 */
	public final void extractArchive(String fileName)
	{
		File file = getStaticFile(fileName);
		
		// The suffix test is case-sensitive, so "X.ZIP" is skipped without notice.
		if (!file.exists() || !file.getName().endsWith(".zip"))
		{
			return;
		}
		
		archiveExtractor = new ZipExtractor();
		archiveExtractor.extract(file);
	}
}
