/*
 * Keeps the left image of a title bar in step with a LeftImageTitleItem and passes taps on the
 * image or the bar to the item's click listener. setBean and the bean's own change notices set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only what they cover. Taps arrive in onTitleClick through two
 * SourceClickListener objects, which turn the tapped view into a code for the bean's listener.
 */
package app.title.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.title.BR;

public class ViewTitleBindingImpl extends ViewTitleBinding implements app.title.listener.SourceClickListener.OnTitleClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Bit 0x1 means the bean was replaced or reported that everything changed, 0x2 means
     * leftImageId changed, and 0x4 asks for a full rebind that also attaches listeners. The value
     * is -1 (all bits) until the constructor's invalidateAll sets it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ViewTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects two views: slot 0 is the TitleBaseView root and slot 1 the left
        // ImageView, as the casts below use them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ViewTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 counts the observable fields: only the bean, registered as field 0 in setBean.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]
                , (com.talvotia.title.TitleBaseView) bindings[0]
        );
        this.titleLeft.setTag(null);
        this.titleRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new app.title.listener.SourceClickListener(this, 2);
        // Source ids: 2 is the left image and 1 is the bar itself. onTitleClick switches on these
        // ids.
        mCallback1 = new app.title.listener.SourceClickListener(this, 1);
        // With only 0x4 set, the first pass attaches listeners and loads the image, using id 0 if
        // no bean is set yet.
        invalidateAll();
    }

    @Override
    public void setBean(@Nullable app.title.LeftImageTitleItem Bean) {
        // Moves the change listener from any earlier bean to this one, so its property notices
        // reach onFieldChange as field 0.
        updateRegistration(0, Bean);
        this.titleBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than BR.bean returns false. Passing a non-LeftImageTitleItem for BR.bean
        // fails the cast with ClassCastException.
        if (BR.bean == variableId) {
            setBean((app.title.LeftImageTitleItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so pending bits are dropped. 0x4 alone still passes
            // the 0x7 tests, so nothing is skipped.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBean((app.title.LeftImageTitleItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBean(app.title.LeftImageTitleItem Bean, int fieldId) {
        // BR._all is treated like a new bean (0x1) and leftImageId sets 0x2. Any other property
        // returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.leftImageId) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving during the update sets fresh
            // bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bindImageResId = 0;
        app.title.LeftImageTitleItem Bean = titleBean;

        // Any of the three bits rereads the image id. With no bean the id stays 0, and 0 is what
        // setLocalImage receives.
        if ((dirtyFlags & 0x7L) != 0) {



                if (Bean != null) {
                    // read Bean.leftImageId
                    bindImageResId = Bean.getLeftImageId();
                }
        }
        // Listeners are set only on a full rebind (0x4), because the callbacks are final and never
        // change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.titleLeft.setOnClickListener(mCallback2);
            this.titleRoot.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            app.base.util.BindingAdapters.setLocalImage(this.titleLeft, bindImageResId);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onTitleClick(int sourceId , android.view.View callbackArg_0) {
        // Bean
        app.title.LeftImageTitleItem Bean = titleBean;
        // Bean.clickListener
        com.talvotia.title.TitleBaseView.OnTitleClickListener ClickListener = null;
        // Bean != null
        boolean Bean_boolean0 = false;
        // Bean.clickListener != null
        boolean Bean_clickListener_boolean0 = false;



        // The image (2) reports 1 and the bar (1) reports 3. A null bean or a null listener makes
        // the tap do nothing. Example: tapping the image while the bean has a clickListener calls
        // onTitleClick(1).
        switch(sourceId) {
            case 2: {
                // Bean != null
                Bean_boolean0 = (Bean) != (null);
                if (Bean_boolean0) {




                    // Bean.clickListener
                    ClickListener = Bean.getClickListener();
                    // Bean.clickListener != null
                    Bean_clickListener_boolean0 = (ClickListener) != (null);
                    if (Bean_clickListener_boolean0) {


                        ClickListener.onTitleClick(1);
                    }
                }
                break;
            }
            case 1: {
                // Bean != null
                Bean_boolean0 = (Bean) != (null);
                if (Bean_boolean0) {




                    // Bean.clickListener
                    ClickListener = Bean.getClickListener();
                    // Bean.clickListener != null
                    Bean_clickListener_boolean0 = (ClickListener) != (null);
                    if (Bean_clickListener_boolean0) {


                        ClickListener.onTitleClick(3);
                    }
                }
                break;
            }
        }
    }
}
