/*
 * Data-binding class for a title bar with a left image, middle text and right text, bound to a
 * RightTextTitleItem. A long of dirty bits records what changed. setBean, observed property
 * changes and invalidateAll set bits under a lock, and executeBindings clears them and updates
 * only the views those bits cover. Clicks on the root, left image and right text go through
 * SourceClickListener with ids 1, 2 and 3 to onTitleClick, which forwards a different code to the
 * bean's click listener.
 */
package app.title.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.base.BR;
import app.title.RightTextTitleItem;
import app.title.listener.SourceClickListener;

import com.talvotia.title.TitleBaseView;
import com.talvotia.title.TitleMiddleTextView;

public class TitleRightTextBinding extends ViewTitleRighttextBinding implements SourceClickListener.OnTitleClickListener {
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;


    @Nullable
    private final android.view.View.OnClickListener mClickCallback2;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback3;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback1;

    /**
     * Bit 0x1 marks a new bean or a BR._all change, 0x2 a rightTextEnable change, and 0x4 a full
     * invalidation that also attaches the click listeners.
     */
    private long mDirtyFlags = -1L;

    public TitleRightTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped from the layout; bindings[0] is the root title view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TitleRightTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 matches the single observed slot, index 0, which updateRegistration and
        // onFieldChange use for the bean.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TitleMiddleTextView) bindings[0]);
        // Clears the binding tags left on the views by the layout.
        this.titleLeft.setTag(null);
        this.titleMiddle.setTag(null);
        this.titleRighttext.setTag(null);
        this.titleRoot.setTag(null);
        setRootTag(root);
        // The ids chosen here decide which onTitleClick case runs: 2 for the left image, 3 for the
        // right text, 1 for the root.
        mClickCallback2 = new SourceClickListener(this, 2);
        mClickCallback3 = new SourceClickListener(this, 3);
        mClickCallback1 = new SourceClickListener(this, 1);
        // Sets 0x4 so the first executeBindings attaches the listeners and applies the texts and
        // enabled state.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the bean; no other slot is registered, so any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onFieldChange((RightTextTitleItem) object, fieldId);
        }
        return false;
    }
    private boolean onFieldChange(RightTextTitleItem TitleRightTextBean, int fieldId) {
        // Returning true asks for a rebind. Other property ids are ignored, so changing a text id
        // alone is not picked up unless BR._all is notified.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.rightTextEnable) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.bean is accepted; other ids return false so the caller knows this layout lacks
        // the variable.
        if (BR.bean == variableId) {
            setBean((RightTextTitleItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBean(@Nullable RightTextTitleItem Bean) {
        // Observes the new bean in slot 0 in place of the old one, so its property changes reach
        // onFieldChange.
        updateRegistration(0, Bean);
        this.mBean = Bean;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bean);
        // Schedules executeBindings rather than running it now.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives during this pass sets
        // bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int beanRightTextId = 0;
        int beanMiddleTextId = 0;
        RightTextTitleItem bean = this.mBean;
        boolean beanRightTextEnable = false;

        // Example: with only 0x2 set, the texts are skipped but the enabled state is read and
        // applied. After setBean (0x1), both texts and the enabled state refresh, and the
        // listeners stay as attached.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x5L) != 0) {
                // With a null bean the ids stay 0 and the enabled flag stays false.
                if (bean != null) {
                    beanMiddleTextId = bean.getMiddleTextId();
                }
                if (bean != null) {
                    beanRightTextId = bean.getRightTextId();
                }
            }
            if (bean != null) {
                beanRightTextEnable = bean.isRightTextEnable();
            }
        }
        // Listeners are set only on full invalidation because the callbacks are fixed at
        // construction.
        if ((dirtyFlags & 0x4L) != 0) {
            this.titleLeft.setOnClickListener(mClickCallback2);
            this.titleRighttext.setOnClickListener(mClickCallback3);
            this.titleRoot.setOnClickListener(mClickCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.titleMiddle.setText(beanMiddleTextId);
            this.titleRighttext.setText(beanRightTextId);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.titleRighttext.setEnabled(beanRightTextEnable);
        }
    }


    /**
     * Maps source ids to title codes: a root click (1) sends 3, the left image (2) sends 1, the
     * right text (3) sends 8. The bean and its listener are read at click time, so nothing happens
     * while either is null.
     */
    @Override
    public final void onTitleClick(int sourceId, View view) {
        switch (sourceId) {
            case 1:
                RightTextTitleItem leftBean = this.mBean;
                boolean bindingParam = (leftBean != null);
                if (bindingParam) {
                    TitleBaseView.OnTitleClickListener listener = leftBean.getClickListener();
                    boolean listenerJavaLangObjectNull = (listener != null);
                    if (listenerJavaLangObjectNull) {
                        listener.onTitleClick(3);
                    }
                }
                break;
            case 2:
                RightTextTitleItem middleBean = this.mBean;
                boolean res = (middleBean != null);
                if (res) {
                    TitleBaseView.OnTitleClickListener mid = (middleBean.getClickListener());
                    boolean mid2 = (mid != null);
                    if (mid2) {
                        mid.onTitleClick(1);
                    }
                }
                break;
            case 3:
                RightTextTitleItem rightBean = this.mBean;
                boolean rightRes = (rightBean != null);
                if (rightRes) {
                    TitleBaseView.OnTitleClickListener rightItemListener = rightBean.getClickListener();
                    boolean rightListener = (rightItemListener != null);
                    if (rightListener) {
                        rightItemListener.onTitleClick(8);
                    }
                }
                break;
        }
    }
}
