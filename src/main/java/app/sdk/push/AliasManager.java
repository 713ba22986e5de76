/*
 * Wraps the PushAgent alias calls so results reach caller callbacks together with the alias, type
 * and an optional caller object. Every public method funnels into a WithTag variant, which hands
 * PushAgent a lambda capturing the arguments. When the SDK reports back, the matching notify
 * method forwards success and message along with the stored context. Plain and WithCallback
 * variants pass null for the tag, and the plain ones also pass null for the callback, so their
 * results are discarded.
 */
package app.sdk.push;

import android.content.Context;

import com.umeng.message.PushAgent;

public class AliasManager {

    /**
     * The PushAgent instance is fetched once here and reused for every alias call made through
     * this object.
     */
    public AliasManager(Context context) {
        this.context = context;
        this.pushAgent = PushAgent.getInstance(context);
    }

    private final Context context;
    private final PushAgent pushAgent;

    /**
     * A null callback is allowed and just ignores the result; the SDK message becomes the
     * callback's result argument.
     */
    private void notifyAddAliasResult(AddAliasCallback pushLabelAddAliasResultCallBack, String alias, String type, Object tag, boolean isSuccess, String message) {
        if (pushLabelAddAliasResultCallBack != null) {
            pushLabelAddAliasResultCallBack.onResult(context, isSuccess, message, alias, type, tag);
        }
    }

    private void notifyDeleteAliasResult(DeleteAliasCallback pushLabelDeleteAliasResultCallBack, String alias, String type, Object tag, boolean isSuccess, String message) {
        if (pushLabelDeleteAliasResultCallBack != null) {
            pushLabelDeleteAliasResultCallBack.onResult(context, isSuccess, message, alias, type, tag);
        }
    }

    private void notifySetAliasResult(SetAliasCallback pushLabelSetAliasResultCallBack, String alias, String type, Object tag, boolean isSuccess, String message) {
        if (pushLabelSetAliasResultCallBack != null) {
            pushLabelSetAliasResultCallBack.onResult(context, isSuccess, message, alias, type, tag);
        }
    }

    public void addAlias(String alias, String type) {
        addAliasWithTag(alias, type, null, null);
    }

    public void addAliasWithCallback(String alias, String type, AddAliasCallback pushLabelAddAliasResultCallBack) {
        addAliasWithTag(alias, type, null, pushLabelAddAliasResultCallBack);
    }

    public void addAliasWithTag(String alias, String type, Object tag, AddAliasCallback pushLabelAddAliasResultCallBack) {
        // The lambda captures alias, type and tag so the callback can tell which request finished.
        // For example, addAliasWithTag("u1", "uid", req, cb) delivers onResult(context, ok, msg,
        // "u1", "uid", req).
        pushAgent.addAlias(alias, type, (isSuccess, message) -> notifyAddAliasResult(pushLabelAddAliasResultCallBack, alias, type, tag, isSuccess, message));
    }

    public void deleteAlias(String alias, String type) {
        deleteAliasWithTag(alias, type, null, null);
    }

    public void deleteAliasWithCallback(String alias, String type, DeleteAliasCallback pushLabelDeleteAliasResultCallBack) {
        deleteAliasWithTag(alias, type, null, pushLabelDeleteAliasResultCallBack);
    }

    public void deleteAliasWithTag(String alias, String type, Object tag, DeleteAliasCallback pushLabelDeleteAliasResultCallBack) {
        pushAgent.deleteAlias(alias, type, (isSuccess, message) -> notifyDeleteAliasResult(pushLabelDeleteAliasResultCallBack, alias, type, tag, isSuccess, message));
    }

    public void setAlias(String alias, String type) {
        setAliasWithTag(alias, type, null, null);
    }

    public void setAliasWithCallback(String alias, String type, SetAliasCallback pushLabelSetAliasResultCallBack) {
        setAliasWithTag(alias, type, null, pushLabelSetAliasResultCallBack);
    }

    public void setAliasWithTag(String alias, String type, Object tag, SetAliasCallback pushLabelSetAliasResultCallBack) {
        pushAgent.setAlias(alias, type, (isSuccess, message) -> notifySetAliasResult(pushLabelSetAliasResultCallBack, alias, type, tag, isSuccess, message));
    }

    /**
     * The three callback interfaces share one signature but remain distinct types, so an add
     * callback cannot be passed to delete or set.
     */
    public interface AddAliasCallback {
        void onResult(Context context, boolean success, String result, String alias, String type, Object tag);
    }

    public interface DeleteAliasCallback {
        void onResult(Context context, boolean success, String result, String alias, String type, Object tag);
    }

    public interface SetAliasCallback {
        void onResult(Context context, boolean success, String result, String alias, String type, Object tag);
    }
}
