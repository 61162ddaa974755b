/*
 * Task that zips old log files into one archive per month and removes the originals. execute lists
 * the log directory and buckets each file into filesByMonth by the month embedded in its name. It
 * then writes each bucket to a month-named zip. The map is emptied afterwards, so every run starts
 * fresh. currentMonth, filesByMonth and the copy buffer are instance state shared by these steps.
 */
package com.zensario.base.tool.logs;

import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LogCompressor
	extends LoggingTask
{
	private static int bufferSize = 2048;


	/**
	 * Reused for every file this instance copies, so one instance must not compress two groups at
	 * once.
	 */
	private byte[] buffer = new byte[bufferSize];

	private String currentMonth;
	private Map filesByMonth = new LinkedHashMap();
	private LogDirectory directory = new LogDirectory();


	@Override
	protected final void execute()
	{
		try
		{
			// only months older than the previous one are compressed
			currentMonth = previousMonth();

			File[] files = directory.listLogFiles();
			for(int i = 0, n = files.length; i < n; i ++)
			{
				File file = files[i];
				groupFile(file);
			}
			compressGroups();
		}
		catch(Throwable e)
		{
			logger.log(Level.SEVERE, "log_files_compression_failed", e);
		}
		finally
		{
			filesByMonth.clear();
		}
	}

	private Map getFilesByMonth()
	{
		return filesByMonth;
	}

	private void setCurrentMonth(String month)
	{
		currentMonth = month;
	}

	private static String previousMonth()
	{
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.add(Calendar.MONTH, -1);

		String month = new SimpleDate(calendar).toString().substring(0, 7);
		return month;
	}

	private void groupFile(File file)
	{
		String key = extractMonth(file);
		// Months compare as strings, so a file qualifies only when its embedded month sorts
		// strictly before the previous month; names that yield null are skipped.
		if(key != null && key.compareTo(currentMonth) < 0)
		{
			List files = (List)filesByMonth.get(key);
			if(files == null)
			{
				files = new ArrayList();
				filesByMonth.put(key, files);
			}
			files.add(file);
		}
	}

	private static String extractMonth(File file)
	{
		String name = file.getName();
		if(name.startsWith("catalina") ||
			name.startsWith("localhost") ||
			name.endsWith(".log"))
		{
			// the month sits between the first '.' and the last '-' of the name
			int p1 = name.indexOf(".");
			int p2 = name.lastIndexOf("-");
			// Exactly seven characters must sit between the markers: for x.YYYY-MM-DD.log, '.' is
			// at 1 and the last '-' at 9, giving YYYY-MM. The archives this class writes,
			// 3rabbitz_log_files.KEY.zip, fail the name test and return null, so they are never
			// regrouped.
			if(p2 - p1 != 8) return null;

			String month = name.substring(p1 + 1, p2);
			return month;
		}
		else
		{
			return null;
		}
	}

	private void compressGroups()
	{
		for(Iterator iterator = filesByMonth.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry entry = (java.util.Map.Entry)iterator.next();
			compressGroup((String)entry.getKey(), (List)entry.getValue());
		}
	}

	private void compressGroup(String key, List files)
	{
		ZipOutputStream zipOutputStream = null;
		File zipFile = null;
		try
		{
			zipFile = new File(LogDirectory.getLogDirectory(), "3rabbitz_log_files." + key + ".zip");
			if(!zipFile.exists())
			{
				zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
				File file;
				// The body takes the next file and the update clause adds it, so files are written
				// in list order, each as its own entry.
				for(Iterator iterator1 = files.iterator(); iterator1.hasNext(); addToZip(zipOutputStream, file))
					file = (File)iterator1.next();
				zipOutputStream.close();

			}
		}
		catch(Exception ex)
		{
			// On failure the partly written archive is removed and the method returns early, so
			// the source logs stay in place for a later run.
			ex.printStackTrace();
			AppUtils.configHelper.closeAll(zipOutputStream);
			if(zipOutputStream != null)
				zipFile.delete();
			return;
		}
		finally
		{
			AppUtils.configHelper.closeAll(zipOutputStream);
		}
		deleteFiles(files);
		logger.info("app_log_files_are_compressed_"+ key);
	}

	private void addToZip(ZipOutputStream zos, File file)
		throws IOException
	{
		BufferedInputStream bis = null;
		try
		{
			bis = new BufferedInputStream(new FileInputStream(file), bufferSize);
			ZipEntry entry = new ZipEntry(file.getName());
			zos.putNextEntry(entry);

			int count;
			// Copies in chunks of at most bufferSize bytes; the entry is finished by the next
			// putNextEntry or by closing the stream.
			while ((count = bis.read(buffer, 0, bufferSize)) != -1)
			{
				zos.write(buffer, 0, count);
			}
		}
		finally
		{
			AppUtils.configHelper.closeAll(bis);
		}
	}

	private static void deleteFiles(List files)
	{
		for(Iterator iterator = files.iterator(); iterator.hasNext();)
		{
			File file = (File)iterator.next();
			file.delete();
		}

	}

}
