/*
 * Binds a StyledTitleItem to a title bar with a left image, middle text and a right image, and
 * forwards taps on the left image, the right image and the root to the item's click listener. Only
 * two dirty bits are used: 0x1 for a new bean or a whole-bean notice, and 0x2 for a full rebind
 * that also attaches listeners. executeBindings rereads all four bean properties whenever either
 * bit is set, so there is no update path for a single property. onTitleClick maps each tapped view
 * to its own code.
 */
package app.title.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.title.BR;

public class ViewTitleRightimgBindingImpl extends ViewTitleRightimgBinding implements app.title.listener.SourceClickListener.OnTitleClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * The value is -1 until invalidateAll in the constructor sets it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ViewTitleRightimgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, 1 the left image, 2 the middle text and 3 the right image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewTitleRightimgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (com.talvotia.title.TitleMiddleTextView) bindings[0]
        );
        this.titleLeft.setTag(null);
        this.titleMiddle.setTag(null);
        this.titleRight.setTag(null);
        this.titleRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new app.title.listener.SourceClickListener(this, 3);
        mCallback1 = new app.title.listener.SourceClickListener(this, 1);
        mCallback2 = new app.title.listener.SourceClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void setBean(@Nullable app.title.StyledTitleItem Bean) {
        updateRegistration(0, Bean);
        this.titleBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses BR.rightImgBean, not BR.bean, so observers and setVariable callers must use that id
        // for this layout.
        notifyPropertyChanged(BR.rightImgBean);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns false for any id other than BR.rightImgBean.
        if (BR.rightImgBean == variableId) {
            setBean((app.title.StyledTitleItem) variable);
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
            // Here 0x2 is the full-rebind bit, because this layout has no per-property bit. The
            // 0x3 mask in executeBindings includes it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBean((app.title.StyledTitleItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBean(app.title.StyledTitleItem Bean, int fieldId) {
        // Only BR._all is handled. A notice for a single property such as rightImageId returns
        // false and schedules no rebind, so the item must report a whole change for the views to
        // refresh.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
        int Bean_middleTextId = 0;
        int Bean_rightImageId = 0;
        int Bean_colorId = 0;
        app.title.StyledTitleItem Bean = titleBean;
        int Bean_drawableId = 0;

        // All four values are read together; with a null bean each keeps 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (Bean != null) {
                    // read Bean.middleTextId
                    Bean_middleTextId = Bean.getMiddleTextId();
                    // read Bean.rightImageId
                    Bean_rightImageId = Bean.getRightImageId();
                    // read Bean.colorId
                    Bean_colorId = Bean.getColorId();
                    // read Bean.drawableId
                    Bean_drawableId = Bean.getDrawableId();
                }
        }
        // Listeners are set only on a full rebind (0x2), because the three callbacks are final.
        if ((dirtyFlags & 0x2L) != 0) {

            this.titleLeft.setOnClickListener(mCallback2);
            this.titleRight.setOnClickListener(mCallback3);
            this.titleRoot.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            app.base.util.BindingAdapters.setLocalImage(this.titleLeft, Bean_drawableId);
            // middleTextId goes to the TextView's int overload, which looks it up as a string
            // resource.
            this.titleMiddle.setText(Bean_middleTextId);
            this.titleMiddle.setTextColor(Bean_colorId);
            app.base.util.BindingAdapters.setLocalImage(this.titleRight, Bean_rightImageId);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onTitleClick(int sourceId , android.view.View callbackArg_0) {
        // Bean
        app.title.StyledTitleItem Bean = titleBean;
        // Bean.clickListener
        com.talvotia.title.TitleBaseView.OnTitleClickListener ClickListener = null;
        // Bean != null
        boolean Bean_boolean0 = false;
        // Bean.clickListener != null
        boolean Bean_clickListener_boolean0 = false;



        // Left image (2) reports 1, right image (3) reports 4 and root (1) reports 3. Example: a
        // tap on the right image while the bean has a clickListener calls onTitleClick(4); with no
        // bean nothing happens.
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
            case 3: {
                // Bean != null
                Bean_boolean0 = (Bean) != (null);
                if (Bean_boolean0) {




                    // Bean.clickListener
                    ClickListener = Bean.getClickListener();
                    // Bean.clickListener != null
                    Bean_clickListener_boolean0 = (ClickListener) != (null);
                    if (Bean_clickListener_boolean0) {


                        ClickListener.onTitleClick(4);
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
