/*
 * Runs one ffmpeg job at a time on a background thread through a shared instance. start hands over
 * a DriveFile. The worker probes the file's duration, then runs ffmpeg to copy the video stream
 * and re-encode audio to AAC into a new mp4 in a "drive" folder beside the upload directory. On
 * exit code 0 it saves the output as an ENCODED DriveFile whose PARENT_ID is the source. Meanwhile
 * progress is parsed from ffmpeg's output so other threads can poll getPercent, and the running
 * flag is cleared in every outcome.
 */
package com.zensario.drive.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FfmpegTranscoder implements Runnable {

	private static FfmpegTranscoder INSTANCE = new FfmpegTranscoder();

	public static FfmpegTranscoder getInstance() {
		return INSTANCE;
	}

	private Logger logger = Logger.getLogger(FfmpegTranscoder.class.getName());
	/**
	 * Guards against overlapping jobs: set in start and cleared in run's finally block.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);

	private DriveFile file;
	private String outputPath;
	/**
	 * Volatile so that threads polling getPercent see the values written by the worker thread.
	 */
	private volatile MediaTime progress;
	private volatile MediaTime duration;

	private FfmpegTranscoder() {}

	public final boolean isRunning() {
		return this.running.get();
	}

	public final DriveFile getFile() {
		return this.file;
	}

	/**
	 * The lock plus the flag check make a second call during a running job a silent no-op; the
	 * worker reads this.file once its thread starts.
	 */
	public synchronized final void start(DriveFile file) {
		if (this.running.get()) {
			return;
		}

		this.running.set(true);
		this.file = file;

		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		File srcFile = new File(file.getPath());

		Process p = null;

		try {
			// probe duration
			MediaProbe probe = new MediaProbe();
			probe.probe(srcFile);
			// The duration is set before ffmpeg starts; if probing finds no duration,
			// MediaTime(null) is zero and getPercent stays at 1.
			this.duration = new MediaTime(probe.getDuration());

			p = startProcess(srcFile);
			// The merged output is drained to end of stream before waitFor, so the process cannot
			// stall on a full pipe.
			readProgress(p.getInputStream());
			p.waitFor();

			// handle result
			if (p.exitValue() != 0) {
				logger.log(Level.WARNING,
					"ffprobe_process_failed(return_value=" + p.exitValue());
				return;
			}

			// save encoded
			saveEncoded(outputPath);
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (p != null) {
				p.destroy();
			}

			// Cleared even on failure so that a later start call can launch a new job.
			this.running.set(false);
		}
	}

	private Process startProcess(File srcFile) {
		DriveFile ffmpegFile = DriveFile.getFfmpeg();
		if (ffmpegFile == null) {
			throw new IllegalStateException("ffmpeg_is_unconfigured");
		}

		try {
			// create output dir if necessary
			File parentDir = new File(new File(SystemSettings.uploadDir.get()).getParent(), "drive");
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}

			// A random hex token per run keeps outputs from sharing one fixed name.
			outputPath = parentDir.getAbsolutePath() + "/" +
				AppUtils.randomHexToken() + ".mp4";

			// sample ffmpeg command
			// ffmpeg -i input.mp4 -strict experimental -c:v copy -c:a aac -q:a 6 output.mp4

			String[] cmd = new String[]{
				ffmpegFile.getPath(),
				"-i", srcFile.getPath(),
				"-strict", "experimental",
				"-c:v", "copy",
				"-c:a", "aac",
				"-q:a", "6",
				outputPath
			};

			ProcessBuilder pb = new ProcessBuilder(cmd);
			// stderr is merged into stdout because ffmpeg reports progress on stderr, so
			// readProgress reads a single stream.
			pb.redirectErrorStream(true);

			logger.info("start_ffmpeg_process(" + srcFile.getAbsolutePath() + ")");
			return pb.start();
		} catch (Exception e) {
			logger.log(Level.WARNING, "ffmpeg_process_failed", e);
			throw new RuntimeException(e);
		}
	}

	private void readProgress(InputStream is) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = br.readLine()) != null) {
				// e.g. frame=26164 fps=389 q=29.0 size=  180479kB time=00:16:53.95 bitrate=1458.3kbits/s
				int i = line.indexOf("time=");
				if (i != -1) {
					int k = line.indexOf(" ", i);
					// Example: "time=00:16:53.95 bitrate=..." gives "00:16:53.95", which is
					// 1,013,950 ms.
					String time = line.substring(i + 5, k).trim();
					progress = new MediaTime(time);
				}
			}

			br.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(br);
		}
	}

	private void saveEncoded(String outputPath) {
		DriveFile encFile = new DriveFile();
		encFile.setName(file.getName());
		encFile.setPath(outputPath);
		// PARENT_ID links the output to its source, which lets DriveFile.getEncoded find it and
		// DriveFile.delete remove it with the source.
		encFile.setAttribute("PARENT_ID", file.getId());
		encFile.setType(FileType.ENCODED);
		encFile.save2();
	}

	public final int getPercent() {
		// at least 1%
		MediaTime p = this.progress;
		MediaTime d = this.duration;
		if (p == null || d == null || d.getMillis() == 0) {
			return 1;
		}
		// Example: 30 minutes of progress in a 120-minute file gives 100 * 1,800,000 / 7,200,000 =
		// 25; results below 1 are raised to 1.
		return Math.max(1, (int) (100 * p.getMillis() / d.getMillis()));
	}

}
