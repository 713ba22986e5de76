/*
 * Plain holder pairing an article with its title, url and category.
 */
package app.news.model;

import app.model.ArticleBean;

public class NewsItemData {
    public ArticleBean article;
    public String title;
    public String url;
    public String category;
}
