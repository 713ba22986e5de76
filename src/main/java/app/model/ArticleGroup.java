package app.model;

import java.util.List;

/**
 * A block of articles on a column page. The block kind is read under three names (blockType,
 * groupType, type): 4 is the horizontal video row, 7 the carousel, others are plain lists whose
 * articles are shown one by one. FeedParser writes the same value to all three. classify 6 marks a
 * group that the comment list drops.
 */
public class ArticleGroup {

    public int blockType;
    public int groupType;
    public int type;
    public int classify;

    private List<ArticleBean> articles;

    public List<ArticleBean> getArticles() {
        return articles;
    }

    /** Same list as getArticles(). */
    public List<ArticleBean> getList() {
        return articles;
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
    }
}
