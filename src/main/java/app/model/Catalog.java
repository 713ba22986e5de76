/*
 * Collects article items and groups into two lists that are created on first add. Null arguments
 * are ignored. Each getter returns null until something has been added, and after that the live
 * list itself.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Catalog {

    private List<ArticleGroup> groups;
    private List<ArticleBean> items;

    public void addItem(ArticleBean item) {
        if (item != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            this.items.add(item);
        }
    }

    public void addGroup(ArticleGroup group) {
        if (group != null) {
            if (groups == null) {
                groups = new ArrayList<>();
            }
            this.groups.add(group);
        }
    }

    public List<ArticleBean> getItems() {
        return items;
    }

    public List<ArticleGroup> getGroups() {
        return groups;
    }
}
