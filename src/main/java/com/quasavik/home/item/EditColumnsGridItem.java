/*
 * A grid cell for editing a column list. bindColumn shows a ColumnInfo's name, picks an add icon,
 * a delete icon or no icon from orderMode, columnLevel and the edit flag, and decides whether the
 * whole cell is clickable. Clicks on the icon and on the cell both go to the one listener, which
 * tells them apart by the icon's view id.
 */
package com.quasavik.home.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavik.finance.R;

import app.column.ColumnInfo;

public class EditColumnsGridItem extends RelativeLayout implements View.OnClickListener {

    public interface OnColumnItemClickListener {
        void onItemClicked(ColumnInfo column);
        void onIconClicked(ColumnInfo column);
    }

    private TextView titleView;
    private ImageView iconView;
    /**
     * True only when orderMode is 1 and columnLevel is not 1; set by bindColumn.
     */
    private boolean deletable;
    private ColumnInfo columnInfo;
    private OnColumnItemClickListener onItemClickListener;

    public boolean isDeletable() {
        return deletable;
    }

    public void bindColumn(
            ColumnInfo columnInfo, boolean editMode
    ) {
        this.columnInfo = columnInfo;
        // A null column clears the stored column but leaves the views, icon and click handlers as
        // the last bind set them.
        if (columnInfo != null) {
            boolean chooseable = columnInfo.orderMode == 1;
            deletable = chooseable && columnInfo.columnLevel != 1;
            if (titleView != null) {
                titleView.setText(columnInfo.columnName);
            }
            if (iconView != null) {
                iconView.setOnClickListener(this);
                // Any orderMode other than 1 shows the add icon in either mode. orderMode 1 with
                // level 2 in edit mode shows the delete icon. orderMode 1 outside edit mode, or
                // level 1 in edit mode, hides the icon with resource 0 but keeps its space.
                iconView.setVisibility(chooseable && (!editMode || !deletable) ? INVISIBLE : VISIBLE);
                iconView.setImageResource(
                        chooseable ?
                                (editMode && deletable ? R.drawable.editcolumns_delete : 0) :
                                R.drawable.editcolumns_add
                );
            }
            // Only columns with orderMode 1, outside edit mode, make the whole cell clickable.
            if (columnInfo.orderMode == 1 && !editMode) {
                setOnClickListener(this);
            } else {
                setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            if (v.getId() == R.id.editcolumnsgrid_img) {
                onItemClickListener.onIconClicked(columnInfo);
            } else {
                onItemClickListener.onItemClicked(columnInfo);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because the listener is dropped on detach, a reattached cell ignores clicks until
        // setOnItemClickListener is called again.
        onItemClickListener = null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.editcolumnsgrid_text);
        iconView = findViewById(R.id.editcolumnsgrid_img);
    }

    public void setOnItemClickListener(OnColumnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public EditColumnsGridItem(Context context) {
        super(context);
    }

    public EditColumnsGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditColumnsGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditColumnsGridItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
