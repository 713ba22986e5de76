// Stand-in for Umeng push (com.umeng.umsdk:push, class com.umeng.message.tag.TagManager), which is
// not served here. Tags are kept in memory on this device; nothing is sent to a server, so every
// operation succeeds.
package com.umeng.message.tag;

import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    private final Set<String> tags = new LinkedHashSet<>();

    public void addTags(UPushTagCallback<ITagManager.Result> callback, String... added) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(added));
        }
        answer(callback);
    }

    public void deleteTags(UPushTagCallback<ITagManager.Result> callback, String... deleted) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(deleted));
        }
        answer(callback);
    }

    public void getTags(UPushTagCallback<List<String>> callback) {
        List<String> list;
        synchronized (tags) {
            list = new ArrayList<>(tags);
        }
        if (callback != null) {
            callback.onMessage(true, list);
        }
    }

    private void answer(UPushTagCallback<ITagManager.Result> callback) {
        if (callback != null) {
            callback.onMessage(true, new ITagManager.Result(ITagManager.SUCCESS));
        }
    }
}
