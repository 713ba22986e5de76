package app.data.feed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.json.JsonHelper;
import app.model.ArticleBean;
import app.model.ArticleGroup;
import app.model.Catalog;
import app.model.ColumnConfig;
import app.model.MediaItem;
import app.model.Response;
import app.model.Thumbnail;
import app.net.ResponseParser;
import app.util3.EbLog;

import entity.news.article.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the content server's json. Every answer is an envelope {"code", "message", "serial",
 * "data"} (code/message/serial go to Response.status/errorCode/errorMessage through
 * ResponseParser); data is:
 * <ul>
 * <li>column list: [column], a column being {columnId, columnName, columnAlias, columnLinkUrl,
 * columnType, contentShowType, columnLevel, orderMode, children: [column]};</li>
 * <li>column page: {groups: [{blockType, classify, articles: [article]}], items: [article]};</li>
 * <li>article: {id, title, shortTitle, summary, editor, columnName, storyType, linkType, linkUrl,
 * shareUrl, sourceUrl, url, imageUrl, jsonUrl, content (html body), videoType, videoSubtype,
 * videoState, liveState, displayMode, layoutStyle, thumbnails: [{pictureId, ratio, url, width,
 * height}], video: {url, orientation, duration}, media: {type, title, url, duration}}.</li>
 * </ul>
 * The parse methods taking a String never return null: an unreadable body gives a Response whose
 * data is null.
 */
public class FeedParser {

    /** Columns of the home tab bar, in server order. */
    public static Response<List<ColumnConfig>> parseTagList(String str) {
        Response<List<ColumnConfig>> response = new Response<>();
        try {
            JSONObject json = JsonHelper.parseObject(str);
            ResponseParser.parseResponse(json, response);
            if (json != null) {
                response.data = parseColumns(json.getJSONArray("data"));
            }
        } catch (Exception e) {
            EbLog.logError("FeedParser parseTagList() " + e.toString());
        }
        return response;
    }

    /** The groups of a column page; data may also be the bare group array. */
    public static Response<List<ArticleGroup>> parseCommentList(String str) {
        Response<List<ArticleGroup>> response = new Response<>();
        try {
            JSONObject json = JsonHelper.parseObject(str);
            ResponseParser.parseResponse(json, response);
            if (json != null) {
                Object data = json.get("data");
                JSONArray groups = data instanceof JSONObject ? ((JSONObject) data).getJSONArray("groups")
                        : data instanceof JSONArray ? (JSONArray) data : null;
                response.data = parseGroups(groups);
            }
        } catch (Exception e) {
            EbLog.logError("FeedParser parseCommentList() " + e.toString());
        }
        return response;
    }

    /** The loose items of a column page; data may also be the bare article array. */
    public static Response<List<ArticleBean>> parseArticleList(String str) {
        Response<List<ArticleBean>> response = new Response<>();
        try {
            JSONObject json = JsonHelper.parseObject(str);
            ResponseParser.parseResponse(json, response);
            if (json != null) {
                Object data = json.get("data");
                JSONArray items = data instanceof JSONObject ? ((JSONObject) data).getJSONArray("items")
                        : data instanceof JSONArray ? (JSONArray) data : null;
                response.data = parseArticles(items);
            }
        } catch (Exception e) {
            EbLog.logError("FeedParser parseArticleList() " + e.toString());
        }
        return response;
    }

    /** One article's detail json. */
    public static Response<ArticleBean> parseArticle(String str) {
        Response<ArticleBean> response = new Response<>();
        try {
            JSONObject json = JsonHelper.parseObject(str);
            ResponseParser.parseResponse(json, response);
            if (json != null) {
                response.data = parseArticle(json.getJSONObject("data"));
            }
        } catch (Exception e) {
            EbLog.logError("FeedParser parseArticle() " + e.toString());
        }
        return response;
    }

    /** A column page: its groups and its loose items. */
    public static Response<Catalog> parseDetail(String str) {
        Response<Catalog> response = new Response<>();
        try {
            JSONObject json = JsonHelper.parseObject(str);
            ResponseParser.parseResponse(json, response);
            JSONObject data = json != null ? json.getJSONObject("data") : null;
            if (data != null) {
                Catalog catalog = new Catalog();
                List<ArticleGroup> groups = parseGroups(data.getJSONArray("groups"));
                if (groups != null) {
                    for (ArticleGroup group : groups) {
                        catalog.addGroup(group);
                    }
                }
                List<ArticleBean> items = parseArticles(data.getJSONArray("items"));
                if (items != null) {
                    for (ArticleBean item : items) {
                        catalog.addItem(item);
                    }
                }
                response.data = catalog;
            }
        } catch (Exception e) {
            EbLog.logError("FeedParser parseDetail() " + e.toString());
        }
        return response;
    }

    /**
     * One article object; null for null. The id goes to both id and name, the story type to
     * storyType, articleType and type, as the callers read them under those names.
     */
    public static ArticleBean parseArticle(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArticleBean article = new ArticleBean();
        article.id = json.getString("id");
        article.name = article.id;
        article.title = json.getString("title");
        article.shortTitle = json.getString("shortTitle");
        article.summary = json.getString("summary");
        article.editor = json.getString("editor");
        article.columnName = json.getString("columnName");
        article.storyType = json.getString("storyType");
        article.articleType = article.storyType;
        article.type = article.storyType;
        article.linkType = json.getString("linkType");
        article.linkUrl = json.getString("linkUrl");
        article.shareUrl = json.getString("shareUrl");
        article.sourceUrl = json.getString("sourceUrl");
        article.url = json.getString("url");
        article.link = json.getString("link");
        article.imageUrl = json.getString("imageUrl");
        article.fallbackUrl = json.getString("fallbackUrl");
        article.jsonUrl = json.getString("jsonUrl");
        article.content = json.getString("content");
        article.videoType = json.getIntValue("videoType");
        article.videoSubtype = json.getIntValue("videoSubtype");
        article.videoState = json.getIntValue("videoState");
        article.liveState = json.getIntValue("liveState");
        article.displayMode = json.getIntValue("displayMode");
        article.layoutStyle = json.getIntValue("layoutStyle");
        article.setThumbnails(parseThumbnails(json.getJSONArray("thumbnails")));

        JSONObject video = json.getJSONObject("video");
        if (video != null) {
            VideoInfo info = new VideoInfo();
            info.url = video.getString("url");
            info.orientation = video.getString("orientation");
            info.duration = video.getIntValue("duration");
            article.setVideo(info);
        }

        JSONObject media = json.getJSONObject("media");
        if (media != null) {
            MediaItem item = new MediaItem();
            item.type = media.getString("type");
            item.title = media.getString("title");
            item.url = media.getString("url");
            item.duration = media.getIntValue("duration");
            article.setMediaItem(item);
        }
        return article;
    }

    // Thumbnail keeps the ratio ("16:9", "3:2", "1:1") in title, the image url in subtitle and the
    // picture id in name, which is where ItemUtil and the share code read them.
    private static List<Thumbnail> parseThumbnails(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<Thumbnail> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            if (json != null) {
                Thumbnail thumbnail = new Thumbnail();
                thumbnail.name = json.getString("pictureId");
                thumbnail.title = json.getString("ratio");
                thumbnail.subtitle = json.getString("url");
                thumbnail.imageUrl = thumbnail.subtitle;
                thumbnail.width = json.getIntValue("width");
                thumbnail.height = json.getIntValue("height");
                list.add(thumbnail);
            }
        }
        return list;
    }

    private static List<ArticleBean> parseArticles(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<ArticleBean> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            ArticleBean article = parseArticle(array.getJSONObject(i));
            if (article != null) {
                list.add(article);
            }
        }
        return list;
    }

    // The block kind is written to blockType, groupType and type alike (see ArticleGroup).
    private static List<ArticleGroup> parseGroups(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<ArticleGroup> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            if (json != null) {
                ArticleGroup group = new ArticleGroup();
                group.blockType = json.getIntValue("blockType");
                group.groupType = group.blockType;
                group.type = group.blockType;
                group.classify = json.getIntValue("classify");
                group.setArticles(parseArticles(json.getJSONArray("articles")));
                list.add(group);
            }
        }
        return list;
    }

    private static List<ColumnConfig> parseColumns(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<ColumnConfig> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            if (json != null) {
                ColumnConfig column = new ColumnConfig();
                column.columnId = json.getString("columnId");
                column.columnName = json.getString("columnName");
                column.columnAlias = json.getString("columnAlias");
                column.columnLinkUrl = json.getString("columnLinkUrl");
                column.columnType = json.getIntValue("columnType");
                column.contentShowType = json.getIntValue("contentShowType");
                column.columnLevel = json.getIntValue("columnLevel");
                column.orderMode = json.getIntValue("orderMode");
                column.setChildren(parseColumns(json.getJSONArray("children")));
                list.add(column);
            }
        }
        return list;
    }
}
