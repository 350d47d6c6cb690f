/*
 * Plugs products into the shared ListPresenter filter. Each query rereads the static
 * Utilities.Products list, so products loaded later are searchable on the next keystroke.
 */
package com.obrelia.raseed.model.AutoComplete;

import android.content.Context;

import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Utilities.Utilities;

import java.util.List;

/**
 * Suggests products while the user types, from Utilities.Products, matching the name or the code.
 */
public class ProductPresenter extends ListPresenter<ProductModel> {

    public ProductPresenter(Context context) {
        super(context);
    }

    @Override
    List<ProductModel> items() {
        return Utilities.Products;
    }

    @Override
    String name(ProductModel item) {
        return item.getName();
    }

    @Override
    String detail(ProductModel item) {
        // The product code serves as the detail, so typing part of a code finds the product as
        // well as typing part of its name.
        return item.getCode();
    }
}
