package app.main.article.loader;

import app.base.util.ThreadUtils;
import app.model.ArticleBean;
import app.model.Thumbnail;
import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an article into the html page the native detail shows (DetailWebView): title, column and
 * editor line, and the body (ArticleBean.content, an html fragment). Each body image that is also
 * one of the article's thumbnails (same url) becomes an empty placeholder with id "img-<title of
 * the page thumbnail>": DetailWebView downloads the page thumbnails and calls
 * placeholderReplace(id, fileUrl) to show each one from the local file, and a tap on an image calls
 * app.imgPosition(left, top, right, bottom, index) with its rectangle on the page and its index in
 * the article's thumbnails, the list the image viewer shows. Other body images load as they are.
 */
public class ArticleLoader {

    /**
     * Receives the page. Called off the main thread.
     */
    public interface ContentCallback {
        /**
         * @param content    the html page
         * @param thumbnails one per placeholder: title is the placeholder key, subtitle the image url
         * @param tag        the tag given to load
         */
        void onContentReady(String content, List<Thumbnail> thumbnails, Object tag);
    }

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC_ATTR = Pattern.compile("\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    private static final String PAGE_HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">"
            + "<style>"
            + "body{margin:0;padding:16px 16px 24px;color:#1E1E1E;background:#FFFFFF;font-size:17px;line-height:1.7;word-wrap:break-word;}"
            + ".title{margin:0 0 8px;color:#101F30;font-size:22px;line-height:1.4;font-weight:bold;}"
            + ".info{margin:0 0 16px;color:#B4B4B4;font-size:13px;}"
            + ".content p{margin:0 0 1em;}"
            + ".content img{display:block;max-width:100%;height:auto;margin:8px auto;}"
            + ".content img.placeholder{width:100%;min-height:180px;background:#F3F3F4;}"
            + "</style></head><body>";

    // placeholderReplace shows a downloaded image; imgTap reports a tapped image to the app
    private static final String PAGE_SCRIPT = "<script>"
            + "function placeholderReplace(id,src){var img=document.getElementById(id);"
            + "if(img){img.src=src;img.className='';}}"
            + "function imgTap(img,index){var r=img.getBoundingClientRect();"
            + "if(window.app){app.imgPosition(r.left,r.top,r.right,r.bottom,index);}}"
            + "</script>";

    private static final String PAGE_TAIL = "</body></html>";

    /**
     * Builds the page on a worker thread and hands it to callback with tag. A null article gives
     * nothing.
     */
    public void load(final ArticleBean article, final ContentCallback callback, final Object tag) {
        if (article == null || callback == null) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<Thumbnail> pageImages = new ArrayList<>();
                String html;
                try {
                    html = buildPage(article, pageImages);
                } catch (Exception e) {
                    Logger2.log("ArticleLoader load error == " + e.toString());
                    pageImages.clear();
                    html = PAGE_HEAD + "<h1 class=\"title\">" + escapeHtml(article.title) + "</h1>" + PAGE_TAIL;
                }
                callback.onContentReady(html, pageImages, tag);
            }
        });
    }

    private String buildPage(ArticleBean article, List<Thumbnail> pageImages) {
        StringBuilder page = new StringBuilder(PAGE_HEAD);
        if (!EmptyUtils.isEmptyString(article.title)) {
            page.append("<h1 class=\"title\">").append(escapeHtml(article.title)).append("</h1>");
        }
        String info = joinInfo(article.columnName, article.editor);
        if (!EmptyUtils.isEmptyString(info)) {
            page.append("<div class=\"info\">").append(escapeHtml(info)).append("</div>");
        }
        page.append("<div class=\"content\">");
        if (!EmptyUtils.isEmptyString(article.content)) {
            page.append(replaceImages(article.content, article.getThumbnails(), pageImages));
        } else if (!EmptyUtils.isEmptyString(article.summary)) {
            // An article without a body still shows its summary
            page.append("<p>").append(escapeHtml(article.summary)).append("</p>");
        }
        page.append("</div>");
        page.append(PAGE_SCRIPT);
        page.append(PAGE_TAIL);
        return page.toString();
    }

    /**
     * Swaps each body image found among the thumbnails for a placeholder and adds its page
     * thumbnail to pageImages (key = running number, so an image used twice gets two keys).
     */
    private String replaceImages(String body, List<Thumbnail> thumbnails, List<Thumbnail> pageImages) {
        List<Thumbnail> images = new ArrayList<>();
        if (!EmptyUtils.isEmptyList(thumbnails)) {
            // Same order and null-skipping as BundleImageConverter, so the index is the viewer's
            for (Thumbnail thumbnail : thumbnails) {
                if (thumbnail != null) {
                    images.add(thumbnail);
                }
            }
        }
        StringBuffer out = new StringBuffer();
        Matcher tag = IMG_TAG.matcher(body);
        while (tag.find()) {
            String replacement = tag.group();
            Matcher src = SRC_ATTR.matcher(replacement);
            if (src.find()) {
                String url = unescapeHtml(src.group(1) != null ? src.group(1) : src.group(2) != null ? src.group(2) : src.group(3));
                int index = indexOfImage(images, url);
                if (index >= 0) {
                    Thumbnail pageImage = new Thumbnail();
                    pageImage.title = String.valueOf(pageImages.size());
                    pageImage.subtitle = url;
                    pageImages.add(pageImage);
                    replacement = "<img id=\"img-" + pageImage.title + "\" class=\"placeholder\" onclick=\"imgTap(this," + index + ")\">";
                }
            }
            tag.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        tag.appendTail(out);
        return out.toString();
    }

    private int indexOfImage(List<Thumbnail> images, String url) {
        if (EmptyUtils.isEmptyString(url)) {
            return -1;
        }
        for (int i = 0; i < images.size(); i++) {
            Thumbnail image = images.get(i);
            if (url.equals(image.subtitle) || url.equals(image.imageUrl)) {
                return i;
            }
        }
        return -1;
    }

    private String joinInfo(String columnName, String editor) {
        StringBuilder info = new StringBuilder();
        if (!EmptyUtils.isEmptyString(columnName)) {
            info.append(columnName);
        }
        if (!EmptyUtils.isEmptyString(editor)) {
            if (info.length() > 0) {
                info.append("  ");
            }
            info.append(editor);
        }
        return info.toString();
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String unescapeHtml(String text) {
        return text.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }
}
