/*
 * Archives old log files by month: execute collects every log file whose name carries a month
 * earlier than last month into filesByMonth, then zipGroups writes one zip per month and deletes
 * the grouped files once their archive exists. The month map, the target month and the copy buffer
 * are instance state shared by execute, zipGroups and addFileToZip. The map is cleared after every
 * run, so each run regroups from the current directory listing.
 */
package com.zensario.base.tool.log;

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
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogFileCompressor extends LoggingTask {
	
	/**
	 * Last month's "yyyy-MM" text; only files from strictly earlier months are archived.
	 */
	private String month;
	/**
	 * Shared by addFileToZip for every file, so the files are copied one at a time in 2048-byte
	 * chunks.
	 */
	private byte[] buffer = new byte[2048];
	/**
	 * Keeps months in the order first met in the sorted listing, so zips are written in that
	 * order.
	 */
	private Map<String,List<File>> filesByMonth = new LinkedHashMap<String,List<File>>();
	private LogFiles logFiles = new LogFiles();
	
	@Override
	protected final void execute(){
		try {
			GregorianCalendar cal = new GregorianCalendar();
			cal.add(GregorianCalendar.MONTH, -1);
			// Takes the first seven characters of the date string, e.g. a run in March 2020 gives
			// "2020-02", so January files and older are grouped.
			this.month = new SimpleDate(cal).toString().substring(0, 7);
			File[] logFiles = this.logFiles.listLogFiles();
			for(File f : logFiles){
				String month = getMonth(f);
				// A plain string comparison gives date order because both sides are zero-padded
				// year-month text; files without a parsable month are skipped.
				if(month != null && month.compareTo(this.month) < 0){
					List<File> files = filesByMonth.get(month);
					if(files == null){
						files = new ArrayList<File>();
						filesByMonth.put(month, files);
					}
					files.add(f);
				}
			}
			zipGroups();
		} catch(Throwable t){
			logger.log(Level.SEVERE, "log_files_compression_failed", t);
		} finally{
			// Clears the groups even after a failure, so a later run doesn't reuse stale file
			// lists.
			filesByMonth.clear();
		}
	}
	
	// month part between the first dot and the last dash, e.g. "catalina.2020-01-15.log" -> "2020-01"
	private static String getMonth(File f) {
		String name = f.getName();
		String month = null;
		// Archive names written by zipGroups end in ".zip" and fail this test, so existing
		// archives are never regrouped.
		if(name.startsWith("catalina") || name.startsWith("localhost") || name.endsWith(".log")){
			int firstdot = name.indexOf(".");
			int lastdash = name.lastIndexOf("-");
			// Eight is the distance that leaves exactly seven characters such as "2020-01" between
			// the two marks; any other layout returns null.
			if(lastdash - firstdot == 8)
				month = name.substring(firstdot+1, lastdash);
		}
		return month;
	}
	
	private void zipGroups(){
		for(Map.Entry<String,List<File>> e : filesByMonth.entrySet()){
			ZipOutputStream zipout = null;
			File zipfile = null;
			try {
				zipfile = new File(LogFiles.logDirectory(), "3rabbitz_log_files."+e.getKey()+".zip");
				// When the month's archive already exists nothing is written, yet the grouped
				// files are still deleted below.
				if(!zipfile.exists()){
					zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipfile)));
					for(File src : e.getValue())
						addFileToZip(zipout, src);
					zipout.close();
				}
			} catch(Exception t){
				t.printStackTrace();
				AppUtils.configHelper.closeAll(zipout);
				// Removes the partial archive only if the stream was opened; continue then skips
				// deletion, so the source logs survive for the next run.
				if(zipout != null)
					zipfile.delete();
				continue;
			} finally{
				AppUtils.configHelper.closeAll(zipout);
			}
			// Runs only after the archive closed without error, or already existed.
			deleteFiles(e.getValue());
			logger.info("3rabbitz_log_files_are_compressed_"+e.getKey());
		}
	}
	
	private void addFileToZip(ZipOutputStream zout, File f) throws IOException {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f), buffer.length);
			// Each entry uses the bare file name; the next putNextEntry and the final close finish
			// the open entry.
			zout.putNextEntry(new ZipEntry(f.getName()));
			int count;
			while ((count = in.read(buffer, 0, buffer.length)) != -1)
				zout.write(buffer, 0, count);
		} finally {
			AppUtils.configHelper.closeAll(in);
		}
	}
	
	private static void deleteFiles(List<File> files){
		for(File f : files)
			f.delete();
	}

}
