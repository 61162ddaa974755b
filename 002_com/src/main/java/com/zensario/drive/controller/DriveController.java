/*
 * Serves the admin drive pages. The listing, search, page and sort actions only write user
 * preferences and then rebuild the table through ensureWriter, so the preferences are the state
 * these actions share. The other actions register files from server paths or from uploads, which
 * are handed to UploadHandler. They also stream video by byte range, preferring the encoded copy,
 * serve and tune subtitles, and start or poll the FfmpegTranscoder singleton. Most actions take
 * the drive file id from path segment 2.
 */
package com.zensario.drive.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.drive.domain.DriveExplorer;
import com.zensario.drive.domain.DriveFile;
import com.zensario.drive.domain.DriveFileTable;
import com.zensario.drive.domain.FfmpegTranscoder;
import com.zensario.drive.domain.FileType;
import com.zensario.drive.domain.MediaProbe;
import com.zensario.drive.domain.SubtitleTrack;
import com.zensario.drive.html.VideoPanel;
import com.zensario.drive.html.VideoTabPanel;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;
import com.zensario.model.LogicalOperator;
import com.zensario.model.SortOrder;
import com.zensario.model.PageResult;
import com.zensario.model.SortType;
import com.zensario.model.Condition;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 资料控制器
 */
@Route(path = "/drive")
public class DriveController extends RequestController {

	// ----------------------------------------静态常量---------------------------------------------------

	/**
	 * Range请求时, 长度
	 */
	private static final int RANGE_CHUNK_SIZE = 5 * 1024 * 1024 - 1;

	/**
	 * 缓冲区大小
	 */
	private static final int BUFFER_SIZE = 1024;

	// ----------------------------------------成员属性---------------------------------------------------

	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(DriveController.class.getName());

	// ----------------------------------------public业务方法---------------------------------------------------

	@Override
	@AccessControl2(roles = Role.ADMIN)
	public void load() {
		// The list is built from whatever page, sort and keyword preferences are stored, and
		// remove reuses this method to redraw the page after a delete.
		request.setAttribute("drive_file_list", ensureWriter());
		forward("/drive/drive.jsp");
	}

	/**
	 * 资料视频
	 */
	@AccessControl2(roles = Role.ADMIN)
	public void view() {
		DriveFile file = DriveFile.setValue(getPathSegment(2));

		// Codec checks run only when an FFMPEG record is configured. The probe looks at the
		// encoded copy when one exists, else the original. Audio not starting with "aac" sets a
		// mode: this file is being encoded, another file is being encoded, or the encoding is
		// unsupported. AAC audio leaves mode unset.
		if (DriveFile.getFfmpeg() != null) {
			DriveFile encoded = file.getEncoded();
			MediaProbe probe = new MediaProbe();
			probe.probe(encoded != null ? encoded : file);

			if (!probe.getAudioStream().startsWith("aac")) {
				FfmpegTranscoder transcoder = FfmpegTranscoder.getInstance();
				if (transcoder.isRunning()) {
					if (file.getId().equals(transcoder.getFile().getId())) {
						request.setAttribute("mode", "file_encoding_is_progressing");
					} else {
						request.setAttribute("mode", "other_file_encoding_is_progressing");
					}
				} else {
					request.setAttribute("mode", "unsupported_encoding");
				}
			}
		}

		request.setAttribute("video", new VideoPanel(file));
		request.setAttribute("video_tab", new VideoTabPanel(file));
		request.setAttribute("file", file);
		forward("/drive/view.jsp");
	}

	/**
	 * 搜索资料
	 */
	@AccessControl2(roles = Role.ADMIN)
	public void search() {
		User user = getUser();
		String keyword = getParameter("q_keyword");
		// A new search always restarts at page 1. An empty keyword removes the stored filter
		// rather than storing an empty one.
		user.setPreference("drive_file_page", "1");
		if (StringUtils.isNotEmpty(keyword)) {
			user.setPreference("drive_file_q_keyword", keyword);
		} else {
			user.removePreference("drive_file_q_keyword");
		}
		writeText(ensureWriter().getText());
	}

	/**
	 * 分页显示资料
	 */
	@AccessControl2(roles = Role.ADMIN)
	public void page() {
		// Without a segment the stored page is kept, so this simply redraws the current page.
		if (getPathSegment(2) != null) {
			getUser().setPreference("drive_file_page", getPathSegment(2));
		}
		writeText(ensureWriter().getText());
	}

	/**
	 * 排序资料
	 */
	@AccessControl2(roles = Role.ADMIN)
	public void sort() {
		User user = getUser();
		// Changing the sort returns to page 1. Any sort_mode other than exactly "asc" ends up as
		// DESC in ensureWriter.
		user.setPreference("drive_file_page", "1");
		user.setPreference("drive_file_sort_mode", getParameter("sort_mode"));
		user.setPreference("drive_file_sort_column", getParameter("sort_column"));
		writeText(ensureWriter().getText());
	}

	private CompositePanel ensureWriter() {
		User user = getUser();
		// Defaults are CREATE_TIME, descending, page 1. The comparison is case-sensitive, so a
		// stored "ASC" still sorts DESC.
		SortType sortDirection = "asc".equals(user.getPreferenceOr("drive_file_sort_mode", "desc"))
				? SortType.ASC
				: SortType.DESC;
		SortOrder orderBy = new SortOrder(user.getPreferenceOr("drive_file_sort_column", "CREATE_TIME"), sortDirection);
		PageResult pageList = ModelDao.findPageWhere(DriveFile.class, parseMultipartParameters(),
				orderBy, user.getIntPreference("drive_file_page", 1));
		return new CompositePanel(new PagePanel(pageList), new DriveFileTable(pageList, user));
	}

	/**
	 * The first AND group hides SMI, SRT, FFMPEG and ENCODED rows, so only primary files are
	 * listed. A keyword adds an OR group over NAME and PATH. search stores any non-empty keyword,
	 * but a whitespace-only one is ignored here because isNotBlank is used.
	 */
	private Condition parseMultipartParameters() {
		ConditionGroup group = new ConditionGroup();
		Condition cond = new Condition(LogicalOperator.AND);
		cond.notEqualTo("TYPE", FileType.SMI);
		cond.notEqualTo("TYPE", FileType.SRT);
		cond.notEqualTo("TYPE", FileType.FFMPEG);
		cond.notEqualTo("TYPE", FileType.ENCODED);
		group.addCondition(cond);
		String keyword = getUser().getPreference("drive_file_q_keyword");
		if (StringUtils.isNotBlank(keyword)) {
			cond = new Condition(LogicalOperator.OR);
			cond.contains("NAME", keyword);
			cond.contains("PATH", keyword);
			group.addCondition(cond);
		}
		return new Condition(group);
	}

	/**
	 * 跳转资料界面
	 */
	public void add() {
		forward("/drive/add.jsp");
	}

	/**
	 * 加载文件
	 */
	public void loadFiles() {
		String path = getParameter("path");
		// An empty path falls back to the last remembered explorer path, which is null if none was
		// ever stored. A non-empty path is remembered for next time.
		if (StringUtils.isEmpty(path)) {
			path = getUser().getPreference("drive_explorer_path");
		} else {
			getUser().setPreference("drive_explorer_path", path);
		}

		writeText(new DriveExplorer(path, getParameter("mode")).getText());
	}

	/**
	 * 文件上传
	 */
	@NoTransaction
	public void upload() {
		// Segment 2 is the uploader key, and monitorProgress looks up progress by the same segment
		// value.
		FileUploader uploader = new FileUploader(getPathSegment(2), request);
		uploader.upload(new UploadHandler(this, uploader));
	}

	/**
	 * 返回进度
	 */
	public void monitorProgress() {
		FileUploader.writeProgress(getPathSegment(2), response);
	}

	/**
	 * 保存资料
	 */
	@NoTransaction
	public void save() {
		File file;
		DriveFile driveFile;
		// 遍历选取的文件
		for (String path : getParameterValues("file")) {
			file = new File(path);
			if (file.exists() && file.isFile()) {
				driveFile = new DriveFile();
				driveFile.setName(file.getName());
				driveFile.setPath(file.getAbsolutePath());
				driveFile.setType(FileType.fromFileName(file.getName()));
				driveFile.save2();
			}
		}
		addSendToHeader("/r/drive");
	}

	/**
	 * 编辑资料
	 */
	@NoTransaction
	public void update() {
		DriveFile file = DriveFile.setValue(getPathSegment(2));
		// GET shows the edit form. POST changes only the name and redirects to the view page.
		if (isPost()) {
			file.setName(getParameter("drive_file[name]"));
			file.save2();
			addSendToHeader("/r/drive/view/" + file.getId());
		} else {
			request.setAttribute("drive_file", file);
			forward("/drive/form.jsp");
		}
	}

	/**
	 * 移除
	 */
	@NoTransaction
	public void remove() {
		// Deletion happens only on POST; any other method produces no response body here.
		if (isPost()) {
			DriveFile file = ModelDao.findById(DriveFile.class, getPathSegment(2));
			file.delete();
			load();
		}
	}

	/**
	 * 设置文件
	 */
	public void setFile() {
		File file = new File(getParameter("path"));
		if (file.exists() && file.isFile()) {
			// There is a single FFMPEG record. An existing one only has its path replaced, and a
			// path that is not an existing file changes nothing.
			DriveFile driveFile = DriveFile.getFfmpeg();
			if (driveFile == null) {
				driveFile = new DriveFile();
				driveFile.setName(file.getName());
				driveFile.setPath(file.getAbsolutePath());
				driveFile.setType(FileType.FFMPEG);
				driveFile.save2();
			} else {
				driveFile.setPath(file.getAbsolutePath());
				driveFile.save2();
			}
		}
	}

	/**
	 * 按Range请求分段输出视频文件
	 */
	@SneakyThrows
	public void download() {
		// Parses "bytes=start-end", where fileLength holds the inclusive end offset. For example,
		// "bytes=0-999" gives 0..999 (1000 bytes), and "bytes=100-" leaves the end 0. An explicit
		// end of 0 is also treated as open.
		String ranges = request.getHeader("Range");
		int equal = ranges.indexOf("=");
		int line = ranges.indexOf("-");
		long start = Long.parseLong(ranges.substring(equal + 1, line));
		long fileLength = 0;
		if (line < ranges.length() - 1) {
			fileLength = Long.parseLong(ranges.substring(line + 1));
		}

		if (fileLength == 0) {
			// An open end becomes start plus 5,242,879, giving a 5 MiB inclusive chunk; for
			// example, start 100 ends at 5,242,979.
			fileLength = start + RANGE_CHUNK_SIZE;
		}

		DriveFile driveFile = DriveFile.setValue(getPathSegment(2));
		// The encoded copy, when present, supplies both the bytes read and the size reported.
		DriveFile encoded = driveFile.getEncoded();
		if (encoded != null) {
			driveFile = encoded;
		}
		File file = new File(driveFile.getPath());
		// The end is clamped to the last byte. For example, with size 3,000,000 and "bytes=0-",
		// the end 5,242,879 becomes 2,999,999 and Content-Range is "bytes 0-2999999/3000000".
		if (fileLength > driveFile.getSize() - 1) {
			fileLength = driveFile.getSize() - 1;
		}

		response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
		response.setContentLength((int) (fileLength - start + 1));
		response.setContentType("video/mp4");
		response.setHeader("Accept-Ranges", "bytes");
		response.setHeader("Content-Range", "bytes " + start + "-" + fileLength + "/" + driveFile.getSize());

		RandomAccessFile accessFile = null;
		try {
			accessFile = new RandomAccessFile(file, "r");
			accessFile.seek(start);
			byte[] buffer = new byte[BUFFER_SIZE];
			int position = 0;
			ServletOutputStream outputStream = response.getOutputStream();

			// 只输出请求范围内的字节
			while (start <= fileLength && (position = accessFile.read(buffer, 0,
					(int) Math.min(BUFFER_SIZE, fileLength - start + 1))) != -1) {
				// Each read asks for at most the bytes left in the range, so the last block stops
				// at the end offset.
				outputStream.write(buffer, 0, position);
				outputStream.flush();
				start += BUFFER_SIZE;
			}
		} catch (Exception ex) {
			// A SocketException at the root is treated as a cancelled transfer and only logged at
			// FINE; any other failure is rethrown.
			Throwable rootCause = ExceptionUtils.getRootCause(ex);
			if (rootCause instanceof SocketException) {
				logger.fine(rootCause.toString() + " File download is cancled " + driveFile.getName());
			} else {
				throw new RuntimeException(ex);
			}
		} finally {
			if (accessFile != null) {
				accessFile.close();
			}
		}
	}

	/**
	 * 获取字幕
	 */
	public void getSubtitles() {
		// The VTT content type is set before the lookup, so a file without subtitles still gets a
		// typed, empty response.
		response.setContentType("text/vtt; charset=UTF-8");
		DriveFile file = DriveFile.setValue(getPathSegment(2));
		if (file != null) {
			DriveFile subtitles = file.getSubtitles();
			if (subtitles != null) {
				writeText(new SubtitleTrack(subtitles).toVtt());
			}
		}
	}

	/**
	 * 修改字幕文件编码
	 */
	@NoTransaction
	public void changeFileEncoding() {
		DriveFile file = DriveFile.setValue(getPathSegment(2));
		if (file != null) {
			DriveFile subtitles = file.getSubtitles();
			if (subtitles != null) {
				// Segment 3 is stored as the subtitle file_encoding property, and the track is
				// re-rendered as HTML with the new setting.
				subtitles.setProperties("file_encoding", getPathSegment(3));
				subtitles.save2();
				writeText(new SubtitleTrack(subtitles).toHtml());
			}
		}
	}

	/**
	 * 同步字幕
	 */
	@NoTransaction
	public void synchronizeTime() {
		DriveFile file = DriveFile.setValue(getPathSegment(2));
		if (file != null) {
			DriveFile subtitles = file.getSubtitles();
			if (subtitles != null) {
				// Segments 3 to 5 are stored as the time mode, minute and second offset, and the
				// track is re-rendered as HTML with them.
				subtitles.setProperties("time_mode", getPathSegment(3), "time_minute", getPathSegment(4),
						"time_second", getPathSegment(5));
				subtitles.save2();
				writeText(new SubtitleTrack(subtitles).toHtml());
			}
		}
	}

	/**
	 * 编码
	 */
	public void encodingFile() {
		FfmpegTranscoder transcoder = FfmpegTranscoder.getInstance();
		// Only one transcode runs at a time; a request while one is running is ignored without a
		// message.
		if (!transcoder.isRunning()) {
			transcoder.start(DriveFile.setValue(getPathSegment(2)));
		}
	}

	/**
	 * 监控
	 */
	public void monitor() {
		FfmpegTranscoder transcoder = FfmpegTranscoder.getInstance();
		// Reports 100 when no transcode is running. id and name stay null when the transcoder
		// holds no file.
		int percent = 100;
		if (transcoder.isRunning()) {
			percent = transcoder.getPercent();
		}

		String id = null;
		String name = null;
		DriveFile file = transcoder.getFile();
		if (file != null) {
			id = file.getId();
			name = file.getName();
		}
		response.addHeader("X-JSON", new AttributeMap("rate", percent, "id", id, "name", name).toString());
	}

	/**
	 * 下载文件
	 */
	public void downloadFile() {
		DriveFile file = DriveFile.setValue(getPathSegment(2));
		Upload upload = file.getUpload();
		// Files with an Upload record are sent using that record's name, content type and size;
		// otherwise the file itself is sent as an attachment.
		if (upload != null) {
			downloadFileWithType(upload.getName(), upload.getFile(), upload.getContentType(),
					upload.getSize());
		} else {
			sendAttachment(file.getFile());
		}
	}

	/**
	 * 供同包的上传处理器读取路径段
	 */
	String pathSegment(int index) {
		// Exposes the controller's path segments to UploadHandler in the same package.
		return getPathSegment(index);
	}
}
