/*
 * Exercises the drive application through its HTTP endpoints against one server shared by every
 * test in the class. Tests upload files and then find each file's row id by scraping the first
 * list page with rowId. That id drives range downloads, subtitles, renaming, removal and encoding.
 * Since stored files persist across tests, each upload uses its own path segment and file name, so
 * a row found by name belongs to the test that made it.
 */
package com.zensario.drive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.book.BookApplicationLoader;
import com.zensario.visual.VisualApplicationLoader;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The drive, behind the licence: files are uploaded as the drive page's uploader posts them, then
 * listed, searched, sorted, streamed by range, given subtitles and removed.
 */
class DriveJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence(new BookApplicationLoader(), new VisualApplicationLoader(), new DriveApplicationLoader());
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    /** The row id of the named file in the drive's list. */
    static String rowId(String list, String name)
    {
        // Matches a tr with an id in either quote style, then advances one character at a time
        // while no </tr> begins, so the name must appear inside that same row; DOTALL lets a row
        // span lines, and quoting makes dots in names literal. Example: <tr id='42'><td>clip.mp4
        // yields 42.
        Matcher row = Pattern.compile("<tr[^>]*?id=['\"]([^'\"]+)['\"][^>]*>((?!</tr>).)*" + Pattern.quote(name), Pattern.DOTALL)
                .matcher(list);
        // On failure the message carries the whole list, so the missing row can be seen.
        assertTrue(row.find(), name + " in " + list);
        return row.group(1);
    }

    @Test
    void uploadListStreamAndRemoveAFile() throws Exception
    {
        assertEquals(200, WebAppFixture.get("/r/drive").statusCode());
        byte[] video = new byte[5000];
        for (int i = 0; i < video.length; i++)
        {
            // The cast keeps i mod 256, giving 5000 bytes of known content.
            video[i] = (byte) i;
        }
        assertEquals(200, WebAppFixture.upload("/r/drive/upload/t1", "clip.mp4", video).statusCode());
        // the uploader's last poll reads the finished upload's size
        String progress = WebAppFixture.get("/r/drive/monitor_progress/t1").headers().firstValue("X-JSON").orElse("");
        assertTrue(progress.contains("\"size\""), progress);
        String list = WebAppFixture.get("/r/drive/page/1").body();
        String id = rowId(list, "clip.mp4");
        // The list renders rows with a code cell and a remove link.
        assertTrue(list.contains("<td><code>") && list.contains("<a href='#' class='remove'>"), list);

        // The range bytes=10-19 is inclusive at both ends, so 10 bytes, and the reply must be 206
        // with Content-Range start-end/total, here 10-19/5000.
        HttpResponse<String> range = WebAppFixture.get("/r/drive/download/" + id, "Range", "bytes=10-19");
        assertEquals(206, range.statusCode());
        assertEquals("bytes 10-19/5000", range.headers().firstValue("Content-Range").orElse(""));
        // ISO-8859-1 maps each character back to exactly one byte, so this length equals the
        // number of bytes received, whatever their values.
        assertEquals(10, range.body().getBytes(StandardCharsets.ISO_8859_1).length);

        assertTrue(WebAppFixture.get("/r/drive/view/" + id).body().contains("clip.mp4"));
        WebAppFixture.post("/r/drive/remove/" + id);
        // After removal the first list page no longer names the file.
        assertFalse(WebAppFixture.get("/r/drive/page/1").body().contains("clip.mp4"));
    }

    @Test
    void subtitlesAreUploadedForAFileAndServedAsWebVtt() throws Exception
    {
        WebAppFixture.upload("/r/drive/upload/t2", "talk.mp4", new byte[100]);
        String id = rowId(WebAppFixture.get("/r/drive/page/1").body(), "talk.mp4");
        // One SRT cue with comma separators before the milliseconds; the WebVTT output must use a
        // dot, as in 00:00:01.000.
        String srt = "1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\n\r\n";
        WebAppFixture.upload("/r/drive/upload/t3/" + id + "/subtitles", "talk.srt", srt.getBytes(StandardCharsets.UTF_8));
        String vtt = WebAppFixture.get("/r/drive/get_subtitles/" + id).body();
        assertTrue(vtt.startsWith("WEBVTT"), vtt);
        assertTrue(vtt.contains("00:00:01.000 --> 00:00:02.500"), vtt);
        assertTrue(vtt.contains("Hello"), vtt);
        // Re-reading the subtitles as UTF-8 still yields the cue text.
        assertTrue(WebAppFixture.get("/r/drive/change_file_encoding/" + id + "/UTF-8").body().contains("Hello"));
        // subtitles that run two seconds early are moved forward
        String moved = WebAppFixture.post("/r/drive/synchronize_time/" + id + "/forward/0/2").body();
        // A two second shift turns 00:00:01.000 into 00:00:03.000 and 00:00:02.500 into
        // 00:00:04.500.
        assertTrue(moved.contains("00:00:03.000") && moved.contains("00:00:04.500"), moved);
    }

    @Test
    void samiSubtitlesEndingInASyncTagWithoutATimeAreServed() throws Exception
    {
        WebAppFixture.upload("/r/drive/upload/t8", "film.mp4", new byte[100]);
        String id = rowId(WebAppFixture.get("/r/drive/page/1").body(), "film.mp4");
        // The final SYNC tag has no Start attribute, which is the case this test sends.
        String smi = "<SAMI><BODY>\r\n<SYNC Start=1000><P>Hello\r\n<SYNC>\r\n</BODY></SAMI>";
        WebAppFixture.upload("/r/drive/upload/t9/" + id + "/subtitles", "film.smi", smi.getBytes(StandardCharsets.US_ASCII));
        // A 30 second preemptive timeout turns a conversion that does not return into a test
        // failure instead of a stalled build.
        String vtt = org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(30),
                () -> WebAppFixture.get("/r/drive/get_subtitles/" + id).body());
        assertTrue(vtt.contains("00:00:01.000") && vtt.contains("Hello"), vtt);
    }

    @Test
    void searchAndSortNarrowAndOrderTheList() throws Exception
    {
        WebAppFixture.upload("/r/drive/upload/t4", "alpha.pdf", new byte[10]);
        WebAppFixture.upload("/r/drive/upload/t5", "beta.pdf", new byte[10]);
        String found = WebAppFixture.post("/r/drive/search", "q_keyword", "alpha").body();
        assertTrue(found.contains("alpha.pdf") && !found.contains("beta.pdf"), found);
        // The keyword is emptied before sorting, so the sorted lists below contain both files.
        WebAppFixture.post("/r/drive/search", "q_keyword", "");
        String sorted = WebAppFixture.post("/r/drive/sort", "sort_mode", "asc", "sort_column", "NAME").body();
        // Order is compared by position in the returned HTML.
        assertTrue(sorted.indexOf("alpha.pdf") < sorted.indexOf("beta.pdf"), sorted);
        sorted = WebAppFixture.post("/r/drive/sort", "sort_mode", "desc", "sort_column", "NAME").body();
        assertTrue(sorted.indexOf("beta.pdf") < sorted.indexOf("alpha.pdf"), sorted);
    }

    @Test
    void aFileOfAnUnknownTypeIsRefused() throws Exception
    {
        WebAppFixture.upload("/r/drive/upload/t6", "notes.xyz", new byte[10]);
        // The .xyz file never appears in the list because its type is refused.
        assertFalse(WebAppFixture.get("/r/drive/page/1").body().contains("notes.xyz"));
    }

    @Test
    void anEncodingThatCannotRunEndsWithoutAnEncodedFile() throws Exception
    {
        WebAppFixture.upload("/r/drive/upload/t7", "lecture.mp4", new byte[100]);
        String id = rowId(WebAppFixture.get("/r/drive/page/1").body(), "lecture.mp4");
        // the file chosen as ffmpeg is no working ffmpeg (none is installed here)
        java.io.File ffmpeg = new java.io.File(WebAppFixture.home(), "ffmpeg");
        java.nio.file.Files.writeString(ffmpeg.toPath(), "not a program");
        // The written file is registered as the tool, and its row is then found by the type
        // FFMPEG.
        WebAppFixture.post("/r/drive/set_file", "path", ffmpeg.getAbsolutePath());
        String tool = WebAppFixture.query("SELECT R_ID FROM R_FILE WHERE R_TYPE = ?", "FFMPEG");
        assertNotNull(tool);

        // Encoding starts, then the monitor's X-JSON header is polled up to 50 times at 100 ms,
        // about five seconds, until it contains 100.
        WebAppFixture.post("/r/drive/encoding_file/" + id);
        String report = "";
        for (int i = 0; i < 50 && !report.contains("100"); i++)
        {
            Thread.sleep(100);
            report = WebAppFixture.get("/r/drive/monitor").headers().firstValue("X-JSON").orElse("");
        }
        // The tool row is removed before the assertions, so a failing assertion does not leave it
        // behind for other tests.
        WebAppFixture.post("/r/drive/remove/" + tool);
        assertTrue(report.contains("100") && report.contains(id), report);
        // No file has the uploaded one as its parent, so the failed encoding left no encoded
        // output.
        assertNull(WebAppFixture.query("SELECT R_ID FROM R_FILE WHERE R_PARENT_ID = ?", id));
    }

    @Test
    void aFileOnTheServerIsAddedRenamedAndDownloaded() throws Exception
    {
        assertEquals(200, WebAppFixture.get("/r/drive/add").statusCode());
        java.io.File media = new java.io.File(WebAppFixture.home(), "media");
        media.mkdirs();
        byte[] content = "server side bytes".getBytes(StandardCharsets.UTF_8);
        java.io.File file = new java.io.File(media, "interview.mp4");
        java.nio.file.Files.write(file.toPath(), content);
        // load_files lists the contents of the given server folder.
        String listed = WebAppFixture.post("/r/drive/load_files", "path", media.getAbsolutePath()).body();
        assertTrue(listed.contains("interview.mp4"), listed);
        HttpResponse<String> saved = WebAppFixture.post("/r/drive/save", "file", file.getAbsolutePath());
        // Saving answers with a send_to header naming the drive page; the body is shown only on
        // failure.
        assertEquals("/r/drive", saved.headers().firstValue("send_to").orElse(""), saved.body());
        String id = rowId(WebAppFixture.get("/r/drive/page/1").body(), "interview.mp4");

        assertTrue(WebAppFixture.get("/r/drive/update/" + id).body().contains("interview.mp4"));
        // Renaming posts the new name in drive_file[name], and the list then shows it.
        WebAppFixture.post("/r/drive/update/" + id, "drive_file[name]", "interview-2020.mp4");
        assertTrue(WebAppFixture.get("/r/drive/page/1").body().contains("interview-2020.mp4"));
        // The download returns exactly the bytes written on the server.
        assertArrayEquals(content, WebAppFixture.download("/r/drive/download_file/" + id).body());
    }
}
