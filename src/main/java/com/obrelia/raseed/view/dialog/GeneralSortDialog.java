/*
 * Shows a sort dialog with one radio group for the sort field (name or end balance) and one for
 * the direction. Its buttons and close image are public so the caller can attach their actions.
 * init inflates the layout and finds the views, but only the single-argument constructor calls it.
 * The caller runs fillOrderValues, usually when sort is pressed, before reading the chosen values.
 */
package com.obrelia.raseed.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.GeneralSortModel;

/**
 * Lets the user pick a sort field and direction. After fillOrderValues the choices are read from
 * orderBy and orderByType as enum names.
 */
public class GeneralSortDialog extends Dialog {

    RadioGroup orderByRadioGroup, orderByTypeRadioGroup;

    public Button sortBtn, clearSortBtn;
    public String orderByType, orderBy;
    public ImageView closeSortDialogImg;

    public GeneralSortDialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * This constructor and the next one skip init, so every view field stays null until init is
     * called.
     */
    public GeneralSortDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GeneralSortDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void init() {

        setContentView(R.layout.dialog_general_sort);
        // Lets the back key dismiss the dialog.
        setCancelable(true);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortBtn = findViewById(R.id.sort_btn);
        clearSortBtn = findViewById(R.id.clear_sort_btn);
        orderByRadioGroup = findViewById(R.id.orderByRadioGroup);
        orderByTypeRadioGroup = findViewById(R.id.orderByTypeRadioGroup);
        closeSortDialogImg = findViewById(R.id.close_img);

    }

    public void fillOrderValues() {

        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no branch
        // below.
        int selectedOrderByType = orderByTypeRadioGroup.getCheckedRadioButtonId();
        int selectedOrderBy = orderByRadioGroup.getCheckedRadioButtonId();

        // When no direction matches, orderByType keeps its previous value, which is null on first
        // use.
        if (selectedOrderByType == R.id.orderByAscRadio)
            orderByType = GeneralSortModel.orderByType.ASC.name();
        else if (selectedOrderByType == R.id.orderByDescRadio)
            orderByType = GeneralSortModel.orderByType.DESC.name();

        // When no field matches, orderBy keeps its previous value, so clearing the radios does not
        // reset it.
        if (selectedOrderBy == R.id.nameRadio)
            orderBy = GeneralSortModel.orderBy.name.name();
        else if (selectedOrderBy == R.id.endBalanceRadio)
            orderBy = GeneralSortModel.orderBy.endBalance.name();

    }
}
