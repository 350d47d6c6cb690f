/*
 * Plugs customers into the shared ListPresenter filter. Each query rereads the static
 * Utilities.Customers list, so a list that is loaded or replaced later shows up on the next
 * keystroke.
 */
package com.obrelia.raseed.model.AutoComplete;

import android.content.Context;

import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Utilities.Utilities;

import java.util.List;

/**
 * Suggests customers while the user types, from Utilities.Customers, matching the name or the phone.
 */
public class CustomerPresenter extends ListPresenter<CustomerModel> {

    public CustomerPresenter(Context context) {
        super(context);
    }

    @Override
    List<CustomerModel> items() {
        // Returns the shared list itself rather than a copy; while it is null, the presenter
        // offers no suggestions.
        return Utilities.Customers;
    }

    @Override
    String name(CustomerModel item) {
        return item.getName();
    }

    @Override
    String detail(CustomerModel item) {
        return item.getPhone();
    }
}
