/*
 * Turns a column page's groups into the flat list a feed shows, and can add ad placeholders.
 * insertAds keeps type 4 (ad) and type 7 groups whole, spreads the articles of other groups into
 * the list, and sets each article's layout from its group type. flattenPageItems collects every
 * article plus the page's extra items.
 */
package app.util;

import app.column.ColumnRepository;
import app.model.ArticleBean;
import app.model.ArticleGroup;
import app.model.Catalog;
import app.model.ColumnConfig;
import f.c.j.placeholder.ItemPlaceholder;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnPageUtils {

    /**
     * 处理广告插入问题
     */
    public static List<Object> insertAds(ColumnConfig columnBean, List<ArticleGroup> blockBeans, boolean isAddAD) {
        // Returns null when nothing was added, or for an empty input without ads; an empty input
        // with ads gives a list holding one placeholder.
        List<Object> blockBeansTemp = null;
        if (!EmptyUtils.isEmptyList(blockBeans)) {
            blockBeansTemp = new ArrayList<>();
            boolean isHasADModule = false;
            for (int i = 0; i < blockBeans.size(); i++) {
                ArticleGroup block = blockBeans.get(i);
                if (block != null) {
                    // Groups of type 4 and 7 are kept only when they have articles, and a type 4
                    // group gets a placeholder just before it when ads are on.
                    if (block.blockType == 4 || block.blockType == 7) {
                        if (!EmptyUtils.isEmptyList(block.getArticles())) {
                            if (block.blockType == 4) {
                                // 广告类型
                                if (isAddAD) {
                                    ItemPlaceholder adPlaceholder = new ItemPlaceholder();
                                    blockBeansTemp.add(blockBeansTemp.size(), adPlaceholder);
                                }
                                isHasADModule = true;
                            }
                            // The group object itself, not its articles, goes into the output.
                            blockBeansTemp.add(block);
                        }
                    } else {
                        // 把模块中的文章剥离出来
                        List<ArticleBean> articles = block.getArticles();
                        if (!EmptyUtils.isEmptyList(articles)) {
                            for (int j = 0; j < articles.size(); j++) {
                                ArticleBean article = articles.get(j);
                                if (article != null) {
                                    blockBeansTemp.add(article);
                                    // An article is marked as video when the column id equals
                                    // either of the repository's two fixed ids; without a column
                                    // it is false.
                                    article.isVideoColumn = columnBean != null ? ColumnRepository.zhiboColumnId.equals(columnBean.columnId) || ColumnRepository.shipinColumnId.equals(columnBean.columnId) : false;

                                    // 按模块类型设置文章的布局类型，其他类型不变
                                    if (block.blockType == 0 || block.blockType == 10) {
                                        article.layoutType = 0;
                                    } else if (block.blockType == 1) {
                                        article.layoutType = 1;
                                    } else if (block.blockType == 2) {
                                        article.layoutType = 9;
                                    } else if (block.blockType == 3) {
                                        article.layoutType = 3;
                                    } else if (block.blockType == 5) {
                                        article.layoutType = -3;
                                    } else if (block.blockType == 12
                                            || block.blockType == 13) {
                                        article.layoutType = 0;
                                        article.fullWidth = true;
                                    }

                                }
                            }
                        }

                    }
                }

                // Runs once, right after the second-to-last group, so a single group never gets
                // this placeholder, and a type 4 group in the last position is not counted.
                if (i == blockBeans.size() - 2 && isAddAD && !isHasADModule) {
                    // 倒数第二个模块处理完后仍没有广告模块时，插入广告占位
                    ItemPlaceholder adPlaceholder = new ItemPlaceholder();

                    // The index is into the output list, not blockBeans. It is 2, or the end of
                    // the output list when that holds fewer than two items.
                    int adIndex = blockBeansTemp.size() > 1 ? 2 : blockBeansTemp.size();
                    blockBeansTemp.add(adIndex, adPlaceholder);
                }
            }
            if (EmptyUtils.isEmptyList(blockBeansTemp)) {
                blockBeansTemp = null;
            }

        } else {
            // 默认在显示第一个是广告
            if (isAddAD) {
                blockBeansTemp = new ArrayList<>();
                blockBeansTemp.add(0, new ItemPlaceholder());
            }
        }
        return blockBeansTemp;
    }


    /**
     * 把各group中的article和items合并到一个列表
     */
    public static List<ArticleBean> flattenPageItems(Catalog columnPageBean) {
        // Returns null for a null page. Otherwise it returns group articles in group order,
        // followed by the page items, skipping null groups and empty lists.
        if (columnPageBean != null) {
            List<ArticleBean> res = new ArrayList<>();
            List<ArticleGroup> blockBeans = columnPageBean.getGroups();
            if (!EmptyUtils.isEmptyList(blockBeans)) {
                for (int i = 0; i < blockBeans.size(); i++) {
                    ArticleGroup block = blockBeans.get(i);
                    if (block != null) {
                        List<ArticleBean> items = block.getArticles();
                        if (!EmptyUtils.isEmptyList(items)) {
                            res.addAll(items);
                        }
                    }
                }
            }

            List<ArticleBean> items=columnPageBean.getItems();
            if(!EmptyUtils.isEmptyList(items)){
                res.addAll(items);
            }


            return res;
        } else {
            return null;
        }
    }
}
