/*
 * Shows a MiddleTextTitleItem's left image and middle text, and forwards taps on the image or the
 * root to the item's click listener. setBean, invalidateAll and onChangeBean record changes as
 * bits in mDirtyFlags. executeBindings then takes those bits under the lock and rewrites only the
 * views they affect. Two SourceClickListener instances route taps back into onTitleClick, each
 * carrying its source id.
 */
package app.title.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.title.BR;

public class ViewTitleMiddletextBindingImpl extends ViewTitleMiddletextBinding implements app.title.listener.SourceClickListener.OnTitleClickListener {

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
     * Bit 0x1 means a new bean or a whole-bean notice, 0x2 means leftImageId changed, and 0x4
     * means a full rebind including listeners. The value is -1 until invalidateAll in the
     * constructor sets it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ViewTitleMiddletextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root, 1 the left image and 2 the middle text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ViewTitleMiddletextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (com.talvotia.title.TitleMiddleTextView) bindings[0]
        );
        this.titleLeft.setTag(null);
        this.titleMiddle.setTag(null);
        this.titleRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new app.title.listener.SourceClickListener(this, 2);
        mCallback1 = new app.title.listener.SourceClickListener(this, 1);
        // The first pass therefore wires the listeners and loads both views, with image id 0 and
        // null text if no bean is set yet.
        invalidateAll();
    }

    @Override
    public void setBean(@Nullable app.title.MiddleTextTitleItem Bean) {
        // Moves the change listener from any earlier bean to this one, so its notices reach
        // onFieldChange as field 0.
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
        // Any other variable id returns false, so the caller learns that this layout does not use
        // it.
        if (BR.bean == variableId) {
            setBean((app.title.MiddleTextTitleItem) variable);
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
            // This assigns rather than ORs; 0x4 still passes both the 0x7 and 0x5 tests, so every
            // view is redone.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBean((app.title.MiddleTextTitleItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBean(app.title.MiddleTextTitleItem Bean, int fieldId) {
        // Only _all and leftImageId are tracked. A change to the middle text alone shows up only
        // through _all or a new bean.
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
            // Snapshot and clear under the lock, so changes made during the update are kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String Bean_getMiddleText = null;
        app.title.MiddleTextTitleItem Bean = titleBean;
        int bindImageResId = 0;

        if ((dirtyFlags & 0x7L) != 0) {



                if (Bean != null) {
                    // read Bean.leftImageId
                    bindImageResId = Bean.getLeftImageId();
                }
                // The text is reread for 0x1 or 0x4 but not for 0x2. A leftImageId-only notice
                // gives 0x2 & 0x5 = 0, so the text keeps its content while the image is redone.
                if ((dirtyFlags & 0x5L) != 0) {
                    if (Bean != null) {
                        // read Bean.getMiddleText()
                        Bean_getMiddleText = Bean.getMiddleText();
                    }
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.titleLeft.setOnClickListener(mCallback2);
            this.titleRoot.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            app.base.util.BindingAdapters.setLocalImage(this.titleLeft, bindImageResId);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null bean this passes null text.
            TextViewBindingAdapter.setText(this.titleMiddle, Bean_getMiddleText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onTitleClick(int sourceId , android.view.View callbackArg_0) {
        // Bean
        app.title.MiddleTextTitleItem Bean = titleBean;
        // Bean.clickListener
        com.talvotia.title.TitleBaseView.OnTitleClickListener ClickListener = null;
        // Bean != null
        boolean Bean_boolean0 = false;
        // Bean.clickListener != null
        boolean Bean_clickListener_boolean0 = false;



        // Root (1) reports 3 and left image (2) reports 1. A missing bean or listener makes the
        // tap do nothing. Example: a root tap with a listener set calls onTitleClick(3).
        switch(sourceId) {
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
        }
    }
}
