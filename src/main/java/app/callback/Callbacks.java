/*
 * Groups the typed callback interfaces that request handlers deliver parsed results through. Each
 * one extends Callback, so NetworkClient can report errors and completion through onError and
 * onSuccess whatever the type, while the typed method carries the parsed Response. A handler's
 * dispatch checks which interface the callback implements before casting it and calling the typed
 * method, as SearchRequest does with SearchCallback and CodeVerifier does with BooleanCallback.
 * BooleanCallback alone receives a plain boolean rather than a Response.
 */
package app.callback;

import app.model.ArticleBean;
import app.model.ArticleGroup;
import app.model.Catalog;
import app.model.ColumnConfig;
import app.model.EntryList;
import app.model.Profile;
import app.model.Response;
import app.model.Thumbnail;

import java.util.List;

public class Callbacks {
    public interface CommentListCallback extends Callback {
        void onCommentList(Object url, boolean refresh,
                           Response<List<ArticleGroup>> resp);
    }

    public interface ArticleCallback extends Callback {
        void onArticle(Object url, boolean refresh, Response<ArticleBean> resp);
    }

    public interface TagListCallback extends Callback {
        void onTagList(Object url, boolean refresh,
                       Response<List<ColumnConfig>> resp);
    }

    public interface ArticleListCallback extends Callback {
        void onArticleList(Object url, boolean refresh, Response<List<ArticleBean>> resp);
    }

    public interface DetailCallback extends Callback {
        void onDetail(Object url, boolean refresh, Response<Catalog> resp);
    }

    public interface DataCallback extends Callback {
        void onData(Object url, Response<Thumbnail> resp);
    }

    public interface UserCenterCallback extends Callback {
        void onResult(Object url, Response<Profile> resp);
    }

    public interface StringCallback extends Callback {
        void onString(Object url, Response<String> resp);
    }

    public interface BooleanCallback extends Callback {
        void onResult(boolean ret);
    }

    public interface SearchCallback extends Callback {
        void onSearchResult(Object url, Response<EntryList> resp);
    }
}
