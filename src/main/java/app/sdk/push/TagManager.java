/*
 * Wraps the PushAgent tag manager so add, delete and list results reach caller callbacks with two
 * caller-supplied objects echoed back. Add and delete share TagCallback and are told apart by an
 * operation code, while getTags2 uses TagsListCallback to return the tag list. The add and delete
 * ...2 methods pass null for the second object.
 */
package app.sdk.push;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;

import java.util.List;

public class TagManager {

    /**
     * Operation codes passed to TagCallback.onResult; for example, a finished delete reports 1.
     */
    public static final int TAG_OPERATION_DELETE = 1;
    public static final int TAG_OPERATION_ADD = 2;

    public TagManager(Context context) {
        this.context = context;
        this.pushAgent = PushAgent.getInstance(context);
    }

    private final Context context;
    private final PushAgent pushAgent;

    /**
     * Passes operationTag into the callback's tag parameter and tag into its object parameter; a
     * null callback discards the result.
     */
    private void notifyAddTagsResult(TagCallback pushLabelResultCallBack, Object operationTag, Object tag, boolean success, ITagManager.Result result) {
        if (pushLabelResultCallBack != null) {
            pushLabelResultCallBack.onResult(context, TAG_OPERATION_ADD, success, operationTag, tag);
        }
    }

    private void notifyDeleteTagsResult(TagCallback pushLabelResultCallBack, Object operationTag, Object tag, boolean success, ITagManager.Result result) {
        if (pushLabelResultCallBack != null) {
            pushLabelResultCallBack.onResult(context, TAG_OPERATION_DELETE, success, operationTag, tag);
        }
    }

    private void notifyGetTagsResult(TagsListCallback pushLabelGetTagsResultCallBack, Object operationTag, Object tag, boolean isSuccess, List<String> tagList) {
        if (pushLabelGetTagsResultCallBack != null) {
            pushLabelGetTagsResultCallBack.onResult(context, isSuccess, tagList, operationTag, tag);
        }
    }

    /**
     * Same as addTagsWithObject with a null tag, so the callback's object argument is null.
     */
    public void addTags2(Object operationTag, TagCallback pushLabelResultCallBack, String... tags) {
        addTagsWithObject(operationTag, null, pushLabelResultCallBack, tags);
    }

    public void addTagsWithObject(Object operationTag, Object tag, TagCallback pushLabelResultCallBack, String... tags) {
        // Tags are passed as given; calling with no tags sends an empty array.
        pushAgent.getTagManager().addTags((isSuccess, result) -> notifyAddTagsResult(pushLabelResultCallBack, operationTag, tag, isSuccess, result), tags);
    }

    public void deleteTags2(Object operationTag, TagCallback pushLabelResultCallBack, String... tags) {
        deleteTagsWithObject(operationTag, null, pushLabelResultCallBack, tags);
    }

    public void deleteTagsWithObject(Object operationTag, Object tag, TagCallback pushLabelResultCallBack, String... tags) {
        pushAgent.getTagManager().deleteTags((isSuccess, result) -> notifyDeleteTagsResult(pushLabelResultCallBack, operationTag, tag, isSuccess, result), tags);
    }

    /**
     * Both caller objects are echoed back with the SDK's success flag and tag list.
     */
    public void getTags2(Object operationTag, Object tag, TagsListCallback pushLabelGetTagsResultCallBack) {
        pushAgent.getTagManager().getTags((isSuccess, tagList) -> notifyGetTagsResult(pushLabelGetTagsResultCallBack, operationTag, tag, isSuccess, tagList));
    }

    /**
     * Add and delete results arrive through this same interface, so implementations must branch on
     * operation.
     */
    public interface TagCallback {
        void onResult(Context context, int operation, boolean success, Object tag, Object object);
    }

    public interface TagsListCallback {
        void onResult(Context context, boolean success, List<String> tags, Object tag, Object object);
    }
}
