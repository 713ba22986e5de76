/*
 * Presents an editable grid of columns split into a shown group and a hidden group, and saves the
 * user's changes through a ColumnRepository. onFinishInflate wires the title bar and the edit
 * toggle, then loads column state. The load callback stores the lists and, on the UI thread,
 * attaches a two-group adapter plus drag callbacks to the RecyclerViewMove. Icon taps move one
 * column between the groups and save that column. A finished drag renumbers the shown list and
 * saves the columns whose position changed. isCancelled reports the final order and any clicked
 * column through ColumnOrderNotifier.
 */
package com.quasavik.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.adapter.ExpandableAdapter;
import app.adapter.ExpandableDelegate;
import app.dialog.ItemMoveHelper;
import app.base.util.ThreadUtils;
import app.column.ColumnInfo;
import app.column.ColumnOrderNotifier;
import app.column.ColumnRepository;
import app.listener.ResponseListener;
import app.support.util.Logger2;
import app.support.util.ScreenUtils;
import app.util3.EmptyUtils;

import com.talvotia.control.RecyclerViewMove;
import com.talvotia.title.TitleBaseView;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;
import com.quasavik.home.item.EditColumnsGridItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

///### 編輯欄目頁面

public class EditColumnsView extends RelativeLayout implements EditColumnsGridItem.OnColumnItemClickListener, TitleBaseView.OnTitleClickListener, View.OnClickListener, ResponseListener {

    /// 編輯按鈕及相關控件 / edit button and related components
    private TextView editTextView;    //編輯按鈕 / edit button
    /**
     * Its text is swapped in onClick together with the edit button's text.
     */
    private TextView editTipTextView; //操作提示 / operation hint
    /**
     * Flipped by onClick and read while items bind and in canDrag, so dragging is possible only
     * while this is true.
     */
    private boolean isEdit;           //是否進入編輯狀態 / whether in edit state

    /// 已顯示欄目和未顯示欄目 / displayed columns and hidden columns
    private RecyclerViewMove recyclerView;
    /**
     * The same list is handed to enableDragSort and backs adapter group 0, so its index is also
     * the adapter position; the hidden header sits at index size().
     */
    private List<ColumnInfo> columnOrder;       // display order list
    /**
     * Backs adapter group 1, whose items start at adapter position columnOrder.size() + 1; it can
     * be null until loaded, so readers guard it.
     */
    private List<ColumnInfo> columnHiddenOrder; // hidden list
    /**
     * Created in onFinishInflate; it loads the state and receives single and batch column updates.
     */
    private ColumnRepository columnOrderManager;

    /**
     * Snapshot of the shown order taken at load time; isCancelled compares against it to decide
     * whether to announce a new order. It stays null if the loaded list was empty.
     */
    private List<ColumnInfo> columnInitialOrder;
    /**
     * Snapshot of the last saved shown order, used by hasOrderChanged; persistOrderIfNeeded
     * refreshes it after each save.
     */
    private List<ColumnInfo> columnOrderLoaded;
    //記錄點擊的欄目 / record the clicked column
    private ColumnInfo columnIdClicked;

    public EditColumnsView(Context context) {
        super(context);
    }

    /**
     * Fields stay unset here; onFinishInflate fills them once the child views exist.
     */
    public EditColumnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditColumnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditColumnsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Bounds-checked lookup that returns null for a null list or an out-of-range index, e.g.
     * position 3 in a 3-item list; the caller then binds a null column.
     */
    private ColumnInfo getColumnAt(List<ColumnInfo> source, int position) {
        if (source != null && position >= 0 && position < source.size()) {
            return source.get(position);
        }
        return null;
    }

    /**
     * Uses List equality, so the same elements in the same order count as unchanged, and two null
     * lists also compare equal.
     */
    private boolean hasOrderChanged() {
        return !Objects.equals(columnOrder, columnOrderLoaded);
    }

    /**
     * Reads the orderPosition of the last shown column, falling back to 1 when the list is empty
     * or null or its last entry is null. If the last column holds 5, a newly shown column gets 6;
     * with an empty list it gets 2.
     */
    private int getMaxOrderPosition() {
        if (!EmptyUtils.isEmptyList(columnOrder)) {
            ColumnInfo item = columnOrder.get(columnOrder.size() - 1);
            if (item != null) {
                return item.orderPosition;
            }
        }
        return 1;
    }

    /**
     * Renumbers shown columns 1..n in list order and saves only those whose number moved. Example:
     * [A(1), C(3), B(2)] becomes C=2 and B=3, so only [C, B] is sent.
     */
    private void persistOrderIfNeeded() {
        if (!hasOrderChanged()) return;

        List<ColumnInfo> updatedItems = new ArrayList<>();

        if (!EmptyUtils.isEmptyList(columnOrder)) {
            int position = 1;
            for (ColumnInfo column : columnOrder) {
                // Null entries are skipped and do not use up a position number.
                if (column == null) continue;
                if (column.orderPosition != position) {
                    column.orderPosition = position;
                    updatedItems.add(column);
                }
                position++;
            }

            // The snapshot is refreshed before the write, so the next call sees no change until
            // the list is reordered again; an empty list leaves the old snapshot in place.
            columnOrderLoaded = new ArrayList<>(columnOrder);

            if (!EmptyUtils.isEmptyList(updatedItems)) {
                columnOrderManager.updateColumns(updatedItems);
            }
        }
    }

    /**
     * Toggles a column between the two groups, keeping the list edits and the adapter
     * notifications in step. Taps that arrive while item animations are still running are ignored.
     */
    @Override
    public void onIconClicked(ColumnInfo columnInfo) {
        if (columnInfo == null) return;
        try {
            if (recyclerView != null) {
                RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                if (animator == null || !animator.isRunning()) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        // orderMode 1 marks a shown column; any other value is treated as hidden,
                        // and the column is moved to the end of the shown group.
                        if (columnInfo.orderMode != 1) {
                            columnInfo.orderMode = 1;
                            // Placed after the current last shown column, e.g. a last position of
                            // 5 gives 6.
                            columnInfo.orderPosition = getMaxOrderPosition() + 1;

                            columnOrder.add(columnInfo);
                            // After the add, the new column's adapter position is size() - 1.
                            adapter.notifyItemInserted(columnOrder.size() - 1);

                            // The old hidden slot is read before removal. With 3 shown columns (4
                            // after the add) and hidden index 0, the item now sits at 4 + 1 + 0 =
                            // 5, because the insert above pushed it down by one.
                            adapter.notifyItemRemoved(columnOrder.size() + columnHiddenOrder.indexOf(columnInfo) + 1);
                            columnHiddenOrder.remove(columnInfo);
                        } else {
                            // A hidden column is marked with mode 0 and position -1.
                            columnInfo.orderMode = 0;
                            columnInfo.orderPosition = -1;

                            if (columnHiddenOrder == null) {
                                columnHiddenOrder = new ArrayList<>();
                            }
                            columnHiddenOrder.add(columnInfo);

                            // Before the removal below, n shown plus h hidden (including this one)
                            // puts the new last hidden slot at n+1+(h-1) = n+h.
                            adapter.notifyItemInserted(columnOrder.size() + columnHiddenOrder.size());
                            // indexOf runs before the removal; because group 0 starts at adapter
                            // position 0, that index is the adapter position.
                            adapter.notifyItemRemoved(columnOrder.indexOf(columnInfo));
                            columnOrder.remove(columnInfo);
                        }

                        // Only the toggled column is written here; the remaining shown columns are
                        // renumbered only when a drag ends, in persistOrderIfNeeded.
                        columnOrderManager.updateColumn(columnInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and not rethrown; list changes made before it remain.
            Logger2.log("onImgButtonClick error == " + e.toString());
        }
    }

    @Override
    public void onItemClicked(ColumnInfo columnInfo) {
        // Only remembered here; isCancelled reports it after navigating back.
        columnIdClicked = columnInfo;
        RootView.mainView.goBack(0);
    }

    @Override
    public boolean isCancelled() {
        // Compares the current shown list with the load-time snapshot, so reordering, showing or
        // hiding since load triggers the notification.
        if (!Objects.equals(columnOrder, columnInitialOrder)) {
            ColumnOrderNotifier.notifyColumnOrderChanged(columnOrder);
        }

        if (columnIdClicked != null) {
            ColumnOrderNotifier.notifyColumnClicked(columnIdClicked);
        }
        // Always returns false after sending the notifications.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (editTextView != null) {
            // Texts are chosen from the old isEdit value: entering edit mode shows the done text
            // and the drag hint, and leaving it restores the edit text and the enter hint.
            editTextView.setText(isEdit ? R.string.editcolumns_edit : R.string.editcolumns_done);
        }
        if (editTipTextView != null) {
            editTipTextView.setText(isEdit ? R.string.editcolumns_enter : R.string.editcolumns_drag);
        }

        isEdit = !isEdit;

        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                // Every item, including the header, is rebound so bindColumn receives the new edit
                // flag.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //設置狀態欄高度 / set the status bar height
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        // Top padding equal to the status bar height keeps the content below that bar.
        this.setPadding(0, statusBarHeight, 0, 0);

        TitleBaseView titleView = findViewById(R.id.title_root);
        if (titleView != null) {
            titleView.setOnTitleClickListener(this);
        }
        //返回按鈕 / back button
        ImageView imageView = findViewById(R.id.title_left);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.btn_back);
        }
        //關閉按鈕 / close button
        imageView = findViewById(R.id.title_right);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.editcolumns_closebutton);
        }
        //標題 / title
        TextView textView = findViewById(R.id.title_middle);
        if (textView != null) {
            textView.setText(R.string.editcolumns_title);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        //編輯 / edit
        editTextView = findViewById(R.id.editcolumns_edit);
        if (editTextView != null) {
            editTextView.setOnClickListener(this);
        }
        //操作提示 / hint message
        editTipTextView = findViewById(R.id.editcolumns_edittip);
        //RecyclerView
        recyclerView = findViewById(R.id.editcolumns_recyclerview);

        columnOrderManager = new ColumnRepository();

        // State arrives through a callback; the lists are stored there, but adapter setup is
        // posted to the UI thread below.
        columnOrderManager.loadColumnState(new ColumnRepository.ColumnStateCallback() {
            @Override
            public void onColumnStateLoaded(List<ColumnInfo> visible, List<ColumnInfo> hidden, int lastPosition) {
                // The visible list is stored as given, not copied, so drag and icon edits change
                // this same list.
                columnOrder = visible;

                // Copies are made only for a non-empty list; otherwise both snapshots stay null.
                if (!EmptyUtils.isEmptyList(columnOrder)) {
                    //create new lists from visible
                    columnOrderLoaded = new ArrayList<>(columnOrder);
                    columnInitialOrder = new ArrayList<>(columnOrder);
                }

                columnHiddenOrder = hidden;

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView == null) return;

                        // columnOrder is passed as the draggable list, so drags act on group 0's
                        // backing list.
                        recyclerView.enableDragSort(columnOrder, new ExpandableAdapter(getContext(), new ExpandableAdapter.ExpandableCallback() {
                            // group 0: displayed columns, group 1: hidden columns
                            @Override
                            public int getGroupItemCount(int groupPosition) {
                                List<ColumnInfo> list;
                                // Group 0 counts shown columns; group 1 counts hidden ones, or 0
                                // while that list is null.
                                if (groupPosition == 0) {
                                    list = columnOrder;
                                } else {
                                    if (columnHiddenOrder == null) {
                                        return 0;
                                    }
                                    list = columnHiddenOrder;
                                }
                                return list.size();
                            }

                            @Override
                            public void onBindItemView(@NonNull View itemView, int groupPosition, int childPosition) {
                                if (itemView instanceof EditColumnsGridItem) {
                                    EditColumnsGridItem item = (EditColumnsGridItem) itemView;
                                    item.setOnItemClickListener(EditColumnsView.this);
                                    // The list is chosen by group, and childPosition indexes into
                                    // it through the bounds-checked lookup.
                                    ColumnInfo column = getColumnAt(groupPosition == 0 ? columnOrder : columnHiddenOrder, childPosition);
                                    // A column with orderMode 2 is switched to 0 and saved the
                                    // first time it is bound, so mode 2 lasts for only one
                                    // display.
                                    if (column != null && column.orderMode == 2) {
                                        column.orderMode = 0;
                                        columnOrderManager.updateColumn(column);
                                    }
                                    item.bindColumn(column, isEdit);
                                }
                            }

                            @Override
                            public int getGroupCountByType(int viewType) {
                                return ExpandableDelegate.getGroupCountByType(this, viewType);
                            }

                            @Override
                            public void onChildRecycled(View itemView, int groupPosition, int childPosition) {
                                ExpandableDelegate.onChildRecycled(this, itemView, groupPosition, childPosition);
                            }

                            @Override
                            public View createChildLayout(int viewType, int groupPosition, int childPosition) {
                                return ExpandableDelegate.createChildLayout(this, viewType, groupPosition, childPosition);
                            }

                            @Override
                            public void onViewRecycled(View view, int viewType) {
                                ExpandableDelegate.onViewRecycled(this, view, viewType);
                            }

                            @Override
                            public int getChildId(int groupPosition, int childPosition, int itemType) {
                                return ExpandableDelegate.getChildId(this, groupPosition, childPosition, itemType);
                            }

                            @Override
                            public int getHeaderLayoutId(int viewType, int groupPosition, int childPosition) {
                                // Group 0 gets no header (0) and group 1 gets the text header
                                // layout, which the span lookup stretches across the full row.
                                return (groupPosition == 0) ? 0 : R.layout.item_editcolumnstext;
                            }

                            @Override
                            public int getGroupItemType(int childPosition, int groupPosition) {
                                return ExpandableDelegate.getGroupItemType(this, childPosition, groupPosition);
                            }

                            @Override
                            public int getItemLayoutId(int viewType, int groupPosition, int childPosition) {
                                return R.layout.item_editcolumnsgrid;
                            }

                            @Override
                            public View createGroupView(int viewType, int groupPosition, int childPosition) {
                                return ExpandableDelegate.createGroupView(this, viewType, groupPosition, childPosition);
                            }

                            @Override
                            public void onChildBind(View itemView, int groupPosition, int childPosition) {
                                ExpandableDelegate.onChildBind(this, itemView, groupPosition, childPosition);
                            }

                            @Override
                            public void onBindingBind(ViewDataBinding binding, int groupPosition, int childPosition) {
                                ExpandableDelegate.onBindingBind(this, binding, groupPosition, childPosition);
                            }

                            @Override
                            public View createChildView(int viewType, int groupPosition, int childPosition) {
                                return ExpandableDelegate.createChildView(this, viewType, groupPosition, childPosition);
                            }

                            @Override
                            public int getViewType(int groupPosition, int childPosition) {
                                // View type 1 is used for shown items and 2 for hidden ones.
                                return (groupPosition == 0) ? 1 : 2;
                            }

                            @Override
                            public int getGroupCount() {
                                return 2;
                            }

                            @Override
                            public int getGroupChildType(int groupPosition, int childPosition) {
                                return ExpandableDelegate.getGroupChildType(this, groupPosition, childPosition);
                            }

                            @Override
                            public int getGroupType(int groupPosition) {
                                return (groupPosition == 0) ? 0 : 1;
                            }

                            @Override
                            public void onViewAttached(View view) {
                                ExpandableDelegate.onViewAttached(this, view);
                            }
                        }), new RecyclerViewMove.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull View itemView) {
                                // Dragging needs edit mode and an item reporting isDeletable;
                                // headers and any other views are never draggable.
                                if (isEdit && itemView instanceof EditColumnsGridItem) {
                                    return ((EditColumnsGridItem) itemView).isDeletable();
                                }
                                return false;
                            }

                            @Override
                            public int getMaxPosition() {
                                // The upper bound equals the shown count, i.e. the header's
                                // adapter position.
                                return columnOrder.size();
                            }

                            @Override
                            public RecyclerView.LayoutManager getLayoutManager() {
                                // Three cells per row.
                                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    // the hidden-columns header spans the whole row
                                    @Override
                                    public int getSpanSize(int position) {
                                        // Position n is the hidden-group header, e.g. with 7 shown
                                        // columns position 7 fills all 3 spans.
                                        if (position == columnOrder.size()) {
                                            return 3;
                                        }
                                        return 1;
                                    }
                                });
                                return layoutManager;
                            }

                            @Override
                            public void onDragEnded(@NonNull View itemView) {
                                // Each finished drag saves the new order, but only if it differs
                                // from the last saved snapshot.
                                persistOrderIfNeeded();
                            }

                            @Override
                            public int getMinPosition() {
                                // Lower bound comes from the lastPosition given at load, clamped
                                // so that -1 becomes 0.
                                return Math.max(lastPosition, 0);
                            }

                            @Override
                            public void onDragStarted(@NonNull View itemView) {
                                ItemMoveHelper.onItemSelected(this, itemView);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onSuccess(int i, Object o) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onTitleClick(int location) {
        // Title locations 1 and 4 both navigate back; other locations are ignored. Unlike
        // onItemClicked, no clicked column is recorded.
        if (location == 1 || location == 4) {
            RootView.mainView.goBack(0);
        }
    }
}
