/*
 * Renders a row of link cards for the box's book: the most recent posts of a blog, or the first
 * clips of a video book. Any other kind of book gets an error block. The card count comes from the
 * count attribute and defaults to 3. Each card is an anchor with a thumbnail div, an h4 title
 * tagged with a category or duration, and a colored arrow or play icon.
 */
package com.zensario.wp.component;

import com.zensario.blog.domain.BlogContext;
import com.zensario.blog.domain.BlogPost;
import com.zensario.blog.domain.BlogUrls;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportType;
import com.zensario.html.layout.ColorType;
import com.zensario.model.PageResult;
import com.zensario.task.domain.Category;
import com.zensario.util.AppUtils;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.VideoBookView;
import com.zensario.video.domain.VideoUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class BoxComponent extends BaseComponent
{
  @Override
  public final void renderBody()
  {
    String count;
    BookExport exportPage;
    Book book;

    // getPage is non-null here because render has already rejected containers whose id has no
    // book.
    if (!(book = (exportPage = getPage()).getBook()).isBlog() && !book.isVideo())
    {
      renderError("r-box_only_supports_blog_or_video");
      return;
    }

    String target = context.getTarget(element);
    writer.openTag("div", "data-sub-type", "r-box-panels");

    if (book.isBlog())
    {
      BlogContext blogContext;
      BlogUrls urls;
      List<BlogPost> posts;
      PageResult<BlogPost> pageResult;
      String pageUrl;
      ColorType color;
      Category category;

      urls = (blogContext = new BlogContext(exportPage)).getUrls();
      posts = new ArrayList<>();
      int recentCount;

      // Any value that is not all digits, including a missing or empty attribute, means 3. A count
      // of 0 yields no cards.
      count = element.getAttribute("count");

      if (StringUtils.isNumeric(count))
      {
        recentCount = Integer.parseInt(count);
      }
      else
      {
        recentCount = 3;
      }

      // Walks result pages from 1 until enough posts are collected or a page comes back empty,
      // skipping entries that are not posts. The label lets the inner loop end both loops.
      // Example: with count 2 and page 1 holding post, non-post, post, both posts are taken and
      // page 2 is never fetched.
      pages:
      for (int page = 1; recentCount > 0 && !(pageResult = blogContext.findChapters(page)).isEmpty(); page++)
      {
        for (BlogPost post : pageResult)
        {
          if (!post.isPost())
          {
            continue;
          }

          posts.add(post);

          if (posts.size() == recentCount)
          {
            break pages;
          }
        }
      }

      for (BlogPost post : posts)
      {
        pageUrl = urls.getPageUrl(post.getId());

        // In HTML export, the post URL is turned into an application path before it is written.
        if (getExportType() == ExportType.HTML)
        {
          pageUrl = AppUtils.resolveAppPath(pageUrl);
        }

        writer.openTag("a", "href", pageUrl, "target", target, "rel", (target != null) ? "noopener" : null);

        writer.openTag("div", "style", post.getThumbnailStyle()).openTag("/div");
        category = post.getCategory();
        writer.openTag("h4", "data-category-name", (category == null) ? null : category.getName()).appendText(post.getTitleMarkdown()).openTag("/h4");

        color = post.getColor();
        // The post color is written in lowercase as the data-color value.
        writer.openTag("i", "data-color", color.toString().toLowerCase(), "data-icon", "arrow_forward").openTag("/i");

        writer.openTag("/a");
      }
    }
    else if (book.isVideo())
    {
      VideoBookView videoBookView;
      VideoUrlBuilder urls;
      List<Clip> clips;
      String clipUrl;
      String thumbnail;
      String duration;

      urls = (videoBookView = new VideoBookView(book)).getUrls();

      int videoCount;

      count = element.getAttribute("count");

      if (StringUtils.isNumeric(count))
      {
        videoCount = Integer.parseInt(count);
      }
      else
      {
        videoCount = 3;
      }

      clips = videoBookView.getClips();

      // Clips past the count are dropped by taking a sublist view of the first ones.
      if (clips.size() > videoCount)
      {
        clips = clips.subList(0, videoCount);
      }

      for (Clip clip : clips)
      {
        clipUrl = urls.getClipUrl(clip);

        if (getExportType() == ExportType.HTML)
        {
          clipUrl = AppUtils.resolveAppPath(clipUrl);
        }

        writer.openTag("a", "href", clipUrl, "target", target, "rel", (target != null) ? "noopener" : null);

        // The poster id attribute is placed in an image URL path to form the background thumbnail.
        thumbnail = (String) clip.getAttribute("POSTER_ID");
        writer.openTag("div", "style", "background-image: url(/r/image/get/" + thumbnail + ");").openTag("/div");
        duration = clip.getDuration();
        writer.openTag("h4", "data-category-name", (duration == null) ? null : duration).appendText(clip.getTitle()).openTag("/h4");
        writer
            .openTag("i", "data-color", videoBookView.getThemeColor().toString().toLowerCase(), "data-icon", "play_arrow")
            .openTag("/i");

        writer.openTag("/a");
      }
    }

    writer.openTag("/div");
  }
}
