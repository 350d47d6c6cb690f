/*
 * Creates a new ProductDataSource on each request from the Paging library, passing the same token
 * and search model every time. Each source is also posted to a LiveData so observers can reach the
 * current one.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.ProductDataSource;

public class ProductDataSourceFactory extends DataSource.Factory {
    /**
     * Holds the most recently created source.
     */
    private MutableLiveData<PageKeyedDataSource<Integer,ProductModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    ProductSearchModel searchBodyModel;

    String token;


    public ProductDataSourceFactory(String token, ProductSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;
    }

    @Override
    public DataSource create() {
        ProductDataSource itemDataSource = new ProductDataSource(token,searchBodyModel);
        // postValue works from a background thread but delivers later, so the LiveData may briefly
        // still hold the previous source.
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, ProductModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }
}
