/*
 * Implements the state-view binding by tracking changes in a bit mask and applying only the
 * affected values to the StateView. Setting the adapter, or a property change on it, ORs bits into
 * mDirtyFlags under the instance lock. executeBindings copies and clears the mask, reads the
 * adapter's state and retry listener, and pushes them through StateViewBindings. Bit 0x1 means the
 * adapter was replaced or fully changed, 0x2 means its state property changed, and 0x4 comes from
 * invalidateAll.
 */
package app.config.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.finance.R;

import app.helper.StateViewBindings;
import app.ui.state.StateAdapter;

public class StateViewBindingImpl extends app.config.databinding.StateViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the parent LinearLayout is found by id, at bindings index 1. Index 0, the
        // StateView, is located by mapBindings through its tag.
        sViewsWithIds.put(R.id.stateview_parent, 1);
    }
    /**
     * Starts at -1, so hasPendingBindings reports pending work before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public StateViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private StateViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means the adapter is the only observable this binding
        // registers, at slot 0.
        super(bindingComponent, root, 1
            , (com.quasavik.article.StateView) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Clears the tag that mapBindings used to locate the StateView; invalidateAll then forces
        // the first full bind.
        this.stateView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, but 0x4 alone still matches both masks 0x7 and 0x5 in
            // executeBindings, so the state and the retry listener are both rebound.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (4 == variableId) {
                setStateBean((StateAdapter) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setStateBean(@Nullable StateAdapter StateBean) {
        // Local field 0 here must match case 0 in onFieldChange.
        updateRegistration(0, StateBean);
        this.mStateBean = StateBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 4 that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStateBean((StateAdapter) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStateBean(StateAdapter stateBean, int fieldId) {
        // Field id 0 signals a change of the whole adapter and is handled like a new adapter. Id 3
        // is the state property and sets only 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 3) {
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
            // Taking and clearing the mask in one locked step means changes that arrive during the
            // bind set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int stateBeanState = 0;
        com.quasavik.article.StateView.OnRetryClickListener stateBeanRetryListener = null;
        StateAdapter stateBean = mStateBean;

        if ((dirtyFlags & 0x7L) != 0) {



                if (stateBean != null) {
                    // read stateBean.state
                    stateBeanState = stateBean.getState();
                }
                // Example: a state-only change gives dirtyFlags 0x2. 0x2 & 0x7 is nonzero, so the
                // state is read and bound, but 0x2 & 0x5 is zero, so the retry listener is neither
                // read nor rebound.
                if ((dirtyFlags & 0x5L) != 0) {

                        if (stateBean != null) {
                            // read stateBean.retryListener
                            stateBeanRetryListener = stateBean.getRetryListener();
                        }
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            StateViewBindings.bindRetryListener(this.stateView, stateBeanRetryListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With a null adapter, state stays 0 and the listener stays null, and these values are
            // still pushed to the view.
            StateViewBindings.bindState(this.stateView, stateBeanState);
        }
    }
}
