/*
 * Builds site-relative URLs for a video book's page, its clips and its clip streams. The
 * publishing record is looked up once in the constructor; if there is one, its link is the path
 * root, otherwise paths fall back to /r/video/ plus the book id.
 */
package com.zensario.video.domain;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.Publishing;

public final class VideoUrlBuilder {

    private VideoBookView video;
    private Publishing publishing;

    public VideoUrlBuilder(VideoBookView video) {
        this.video = video;
        publishing = AppHelper.findVideoPublishing(video.getBook());
    }

    public final String getVideoPageUrl() {
        if (publishing != null) {
            return "/" + publishing.getLink();
        }
        return "/r/video/" + video.getId();
    }

    public final String getClipUrl(Clip clip) {
        if (publishing != null) {
            return "/" + publishing.getLink() + "/" + clip.getId();
        }
        return String.format("/r/video/%s/%s", video.getId(), clip.getId());
    }

    public final String getClipStreamUrl(Clip clip) {
        if (publishing != null) {
            // The path ends in the clip's update time in milliseconds, so it changes after each
            // update, e.g. /r/video/b1/c1/stream/1000.
            return String.format("/%s/%s/stream/%d", publishing.getLink(), clip.getId(), clip.getUpdateTimeInMillis());
        }
        return String.format("/r/video/%s/%s/stream/%d", video.getId(), clip.getId(), clip.getUpdateTimeInMillis());
    }

}
