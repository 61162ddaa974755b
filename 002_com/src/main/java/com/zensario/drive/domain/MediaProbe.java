/*
 * Runs ffprobe on a media file and keeps the video stream, audio stream and duration text parsed
 * from its combined output. The ffprobe binary is taken from the same directory as the configured
 * ffmpeg record. Fields start as null and stay null when no matching line appears. A non-zero exit
 * code is only logged, so anything parsed before it is kept. Callers read the getters after probe
 * returns.
 */
package com.zensario.drive.domain;

import com.zensario.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaProbe {

	private Logger logger = Logger.getLogger(MediaProbe.class.getName());

	private String videoStream;
	private String audioStream;
	private String duration;

	public final void probe(DriveFile file) {
		probe(new File(file.getPath()));
	}

	public final void probe(File srcFile) {
		Process p = null;

		try {
			p = startProcess(srcFile);
			parseOutput(p.getInputStream());
			p.waitFor();

			// handle result
			if (p.exitValue() != 0) {
				logger.log(Level.WARNING,
					"ffprobe_process_failed(return_value=" + p.exitValue());
				return;
			}
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
	}

	private Process startProcess(File srcFile) {
		DriveFile ffmpegFile = DriveFile.getFfmpeg();
		if (ffmpegFile == null) {
			throw new IllegalStateException("ffmpeg_is_unconfigured");
		}

		try {
			// Example: ffmpeg at /opt/ff/ffmpeg gives /opt/ff/ffprobe.
			String ffprobePath = new File(ffmpegFile.getPath()).getParent() + "/ffprobe";
			String[] cmd = new String[]{ffprobePath, srcFile.getAbsolutePath()};
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// Merged because ffprobe prints its stream and duration details on stderr.
			pb.redirectErrorStream(true);

			logger.info("start_ffprobe_process(" + srcFile.getAbsolutePath() + ")");
			return pb.start();
		} catch (Exception e) {
			logger.log(Level.WARNING, "ffprobe_process_failed", e);
			throw new RuntimeException(e);
		}
	}

	private void parseOutput(InputStream is) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = br.readLine()) != null) {
				// need to sanitize line before parsing
				String s = line.trim();
				if (s.startsWith("Stream")) {
					int i = s.indexOf("Video: ");
					if (i != -1) {
						// The text after "Video: " is kept whole, and a later video stream line
						// overwrites an earlier one.
						videoStream = s.substring(i + 7);
						continue;
					}

					int k = s.indexOf("Audio: ");
					if (k != -1) {
						audioStream = s.substring(k + 7);
						continue;
					}
				} else if (s.startsWith("Duration")) {
					// Example: "Duration: 00:16:53.95, start: 0.000000, ..." takes the text
					// between the first ": " and the first comma, giving "00:16:53.95" for
					// MediaTime to parse.
					int i = s.indexOf(": ");
					if (i != -1) {
						int j = s.indexOf(",");
						duration = s.substring(i + 2, j);
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(br);
		}
	}

	public final String getDuration() {
		return this.duration;
	}

	public final String getVideoStream() {
		return this.videoStream;
	}

	public final String getAudioStream() {
		return this.audioStream;
	}

}
