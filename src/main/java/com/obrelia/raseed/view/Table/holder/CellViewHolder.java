/*
 * Holds the views of one table cell, fills them from a CellModel on each bind, and recolours the
 * text when the table's selection state for the cell changes.
 */
package com.obrelia.raseed.view.Table.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.obrelia.raseed.R;
import com.obrelia.raseed.view.Table.modelr.CellModel;

public class CellViewHolder extends AbstractViewHolder {

    public final TextView cell_textview;
    public final LinearLayout cell_container;

    public CellViewHolder(View itemView) {
        super(itemView);
        cell_textview = itemView.findViewById(R.id.cell_data);
        cell_container = itemView.findViewById(R.id.cell_container);
    }

    /**
     * String.valueOf turns a null datum into the text "null" and any other object into its
     * toString() result.
     */
    public void setCellModel(CellModel cellModel, int columnPosition) {
        // Center the text vertically.
        cell_textview.setGravity(Gravity.CENTER_VERTICAL);

        // Set text data
        cell_textview.setText(String.valueOf(cellModel.getData()));

        // Set width
        cell_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Changing the width field of the existing LayoutParams does not lay anything out again by
        // itself; this request makes the cell be measured again.
        cell_textview.requestLayout();
    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        // Only SELECTED gets the selected colour; UNSELECTED and SHADOWED both fall through to the
        // unselected text colour.
        if (p_nSelectionState == SelectionState.SELECTED) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.selected_text_color));
        } else {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.unselected_text_color));
        }
    }
}
