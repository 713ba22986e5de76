// Stand-in for Umeng push (com.umeng.umsdk:push, class com.umeng.message.PushAgent), which is not
// served here. Only the members the app calls. It records the callbacks and channel name it is
// given and contacts no push server, so registration never yields a device token; aliases and tags
// are kept in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    /** type -> alias */
    private final Map<String, String> aliases = new HashMap<>();
    private UPushRegisterCallback registerCallback;
    private UmengNotificationClickHandler notificationClickHandler;
    private String notificationChannelName;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * The SDK keeps the key and secret for its push server; there is none here.
     */
    public static void setup(Context context, String key, String secret) {
    }

    public void register(UPushRegisterCallback callback) {
        registerCallback = callback;
    }

    public void setNotificationChannelName(String name) {
        notificationChannelName = name;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * The SDK counts app starts for its delivery statistics; none are sent from here.
     */
    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /**
     * Adds an alias of the given type; a type holds one alias here.
     */
    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
        if (callback != null) {
            callback.onMessage(true, "");
        }
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        addAlias(alias, type, callback);
    }

    /**
     * Removes the alias of the given type if it is the one named; fails otherwise.
     */
    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        boolean removed;
        synchronized (aliases) {
            removed = alias != null && alias.equals(aliases.get(type));
            if (removed) {
                aliases.remove(type);
            }
        }
        if (callback != null) {
            callback.onMessage(removed, removed ? "" : "alias not found");
        }
    }

    // Read-back for tests and logs.

    public UPushRegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public String getNotificationChannelName() {
        return notificationChannelName;
    }
}
