/*
 * Plugs suppliers into the shared ListPresenter filter. Each query rereads the static
 * Utilities.Suppliers list, so a list that is loaded or replaced later shows up on the next
 * keystroke.
 */
package com.obrelia.raseed.model.AutoComplete;

import android.content.Context;

import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Utilities.Utilities;

import java.util.List;

/**
 * Suggests suppliers while the user types, from Utilities.Suppliers, matching the name or the phone.
 */
public class SupplierPresenter extends ListPresenter<SupplierModel> {

    public SupplierPresenter(Context context) {
        super(context);
    }

    @Override
    List<SupplierModel> items() {
        // Returns the shared list itself rather than a copy; while it is null, the presenter
        // offers no suggestions.
        return Utilities.Suppliers;
    }

    @Override
    String name(SupplierModel item) {
        return item.getName();
    }

    @Override
    String detail(SupplierModel item) {
        return item.getPhone();
    }
}
