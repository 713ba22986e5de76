/*
 * Accumulates article entries across calls, creating the list on the first non-empty batch.
 * getEntries returns null until then, and null or empty batches change nothing.
 */
package app.model;

import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class EntryList {
    private List<ArticleBean> entries;
    public boolean expanded;

    public List<ArticleBean> getEntries() {
        return entries;
    }

    public void addEntries(List<ArticleBean> entries) {
        if (!EmptyUtils.isEmptyList(entries)) {
            if (this.entries == null) {
                this.entries = new ArrayList<>();
            }
            this.entries.addAll(entries);
        }
    }
}
