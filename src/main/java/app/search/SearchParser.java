/*
 * Turns a search response string into a Response holding an EntryList. The string is parsed as
 * JSON, its "last" flag is stored as expanded, and each object in its "content" array is parsed by
 * FeedParser into an ArticleBean. Parse failures are caught and logged rather than thrown, so
 * callers get a Response back even for bad input.
 */
package app.search;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.data.feed.FeedParser;
import app.json.JsonHelper;
import app.model.ArticleBean;
import app.model.EntryList;
import app.model.Response;
import app.util3.EbLog;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchParser {

    private static List<ArticleBean> parseArticleList2(JSONArray json) {
        try {
            // An empty array gives null, and so does an array in which every item fails to parse.
            if (EmptyUtils.isEmptyList(json)) {
                return null;
            }

            List<ArticleBean> list = new ArrayList<>();
            JSONObject tmp;
            ArticleBean item;

            for (int i = 0; i < json.size(); i++) {
                tmp = json.getJSONObject(i);
                item = parseArticle(tmp);

                // Items that FeedParser returns as null are dropped; for example, three objects
                // with one null result give a two-item list.
                if (item != null) {
                    list.add(item);
                }
            }
            if (!EmptyUtils.isEmptyList(list)) {
                return list;
            }
        } catch (Exception e) {
            EbLog.logError("ParseSearch parseArticleList() onError: " + e.toString());
        }

        return null;
    }

    private static ArticleBean parseArticle(JSONObject json) {
        return FeedParser.parseArticle(json);
    }

    public static Response<EntryList> parseSearch2(String str) {
        Response<EntryList> response = new Response<>();
        try {
            EntryList data = new EntryList();

            // Empty input, like unparsable JSON, returns a Response with no data, whereas a parsed
            // object without content still gets an EntryList.
            if (EmptyUtils.isEmptyString(str)) {
                return response;
            }

            JSONObject json = JsonHelper.parseObject(str);
            if (json == null) {
                return response;
            }

            // The data is attached before its fields are filled, so if an exception is thrown
            // afterwards the Response still carries the partly filled list.
            response.data = data;
            data.expanded = json.getBooleanValue("last");
            data.addEntries(parseArticleList2(json.getJSONArray("content")));
        } catch (Exception e) {
            EbLog.logError("ParseSearch parseSearch() onError: " + e.toString());
        }
        return response;
    }

}
