/*
 * Holds the text view of one row header and paints its background and text colour from the
 * selection state the table passes in.
 */
package com.obrelia.raseed.view.Table.holder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.obrelia.raseed.R;

public class RowHeaderViewHolder extends AbstractViewHolder {

    public final TextView row_header_textview;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_textview = itemView.findViewById(R.id.row_header_textview);
    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        int nBackgroundColorId;
        int nForegroundColorId;

        // SELECTED takes the selected background and text colours. UNSELECTED and SHADOWED share
        // the unselected text colour and differ only in background: SHADOWED gives the shadow
        // background.
        if (p_nSelectionState == SelectionState.SELECTED) {
            nBackgroundColorId = R.color.selected_background_color;
            nForegroundColorId = R.color.selected_text_color;
        } else {
            if (p_nSelectionState == SelectionState.UNSELECTED) {
                nBackgroundColorId = R.color.unselected_header_background_color;
            } else { // SelectionState.SHADOWED.
                nBackgroundColorId = R.color.shadow_background_color;
            }
            nForegroundColorId = R.color.unselected_text_color;
        }

        // Colours are resolved from resource ids through ContextCompat. The background goes on the
        // whole item view, not only on the text.
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), nBackgroundColorId));
        row_header_textview.setTextColor(ContextCompat.getColor(row_header_textview.getContext(), nForegroundColorId));
    }
}
