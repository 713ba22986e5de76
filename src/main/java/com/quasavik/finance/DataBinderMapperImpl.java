/*
 * Acts as the data-binding mapper for one layout, view_state: a layout resource id maps to a local
 * code, the root view's tag is checked, and a StateViewBindingImpl is built. Layouts it does not
 * know yield null, and collectDependencies lists three more mappers. Two nested tables map binding
 * ids to property names and layout tags back to layout resource ids.
 */
package com.quasavik.finance;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.config.databinding.StateViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_VIEW_STATE = 1;
    /**
     * Maps a layout resource id to a local code; a missing key returns 0 from SparseIntArray.get,
     * so a code above 0 means the layout is registered.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

    static {
        DataBinderMapperImpl.layoutIdMap.put(R.layout.view_state, LAYOUT_VIEW_STATE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Three mappers are returned: the base adapters mapper and two library mappers.
        final List<DataBinderMapper> list = new ArrayList<DataBinderMapper>(3);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.talvotia.DataBinderMapperImpl());
        list.add(new com.grouped.groupedadapter.DataBinderMapperImpl());
        return list;
    }

    @Override
    public String convertBrIdToString(final int nId) {
        // An id outside 0–7 returns null.
        return DataBinderMapperImpl.DataIdMap.dataIds.get(nId);
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View view, final int nLayoutId) {
        // Unregistered layouts fall through to the null return.
        final int localizedLayoutId = DataBinderMapperImpl.layoutIdMap.get(nLayoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A registered layout's root must carry a tag, which selects the binding class.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_VIEW_STATE: {
                    // Only the tag "layout/view_state_0" is accepted; any other tag on this layout
                    // throws IllegalArgumentException.
                    if ("layout/view_state_0".equals(tag)) {
                        return new StateViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_state is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View[] array, final int nLayoutId) {
        if (array == null || array.length == 0) {
            return null;
        }
        final int localizedLayoutId = DataBinderMapperImpl.layoutIdMap.get(nLayoutId);
        if (localizedLayoutId > 0) {
            final Object tag = array[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(final String tag) {
        // A null tag, or one not in the table, gives 0.
        if (tag == null) {
            return 0;
        }
        final Integer value = DataBinderMapperImpl.LayoutTagMap.layoutTags.get(tag);
        return (value == null) ? 0 : value;
    }

    public static class DataIdMap {
        /**
         * Binding ids 0–7 mapped to property names, with 0 as "_all".
         */
        public static final SparseArray<String> dataIds = new SparseArray<String>(8);

        static {
            dataIds.put(0, "_all");
            dataIds.put(1, "leftImgId");
            dataIds.put(2, "rightTextEnable");
            dataIds.put(3, "state");
            dataIds.put(4, "stateBean");
            dataIds.put(5, "titleBean");
            dataIds.put(6, "titleRightImgBean");
            dataIds.put(7, "titleRightTextBean");
        }

        private DataIdMap() {
        }
    }

    public static class LayoutTagMap {
        public static final HashMap<String, Integer> layoutTags;

        static {
            layoutTags = new HashMap<String, Integer>(1);
            // The reverse of layoutIdMap's key: the root-view tag mapped to its layout resource
            // id.
            LayoutTagMap.layoutTags.put("layout/view_state_0", R.layout.view_state);
        }

        private LayoutTagMap() {
        }
    }
}
