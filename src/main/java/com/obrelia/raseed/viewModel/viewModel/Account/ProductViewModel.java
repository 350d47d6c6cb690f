/*
 * Gives screens product data through one ProductRepository for single requests and through two
 * paged searches built with the Paging library. search and searchReport each create a new data
 * source factory from the token and search model, store it with its config in fields, and return a
 * new LiveData<PagedList>. The other methods return the repository's LiveData directly, so each
 * call is a separate request.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsResponse;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductReportModel;
import com.obrelia.raseed.model.Entities.ProductReportSearchModel;
import com.obrelia.raseed.model.Entities.ProductSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.ProductDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.ProductReportDataSourceFactory;
import com.obrelia.raseed.viewModel.repository.Account.ProductRepository;

public class ProductViewModel extends AndroidViewModel {

    LiveData<PageKeyedDataSource<Integer, ProductModel>> productLiveData;
    PagedList.Config productConfig;
    ProductDataSourceFactory productDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer, ProductReportModel>> productReportLiveData;
    PagedList.Config productReportConfig;
    ProductReportDataSourceFactory productReportDataSourceFactory;
    ProductRepository productRepository;
    public ProductViewModel(@NonNull Application application) {
        super(application);
        productRepository = new ProductRepository();
    }

    public MutableLiveData<ApiProductsResponse> getProducts(String token) {
        return productRepository.getProducts(token);
    }

    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id) {
        return productRepository.delete(token, id);
    }

    public MutableLiveData<ApiProductResponse> save(String token, ProductModel productModel) {
        return productRepository.saveProduct(token, productModel);
    }
    public MutableLiveData<ApiProductResponse> update(String token, ProductModel productModel) {
        return productRepository.updateProduct(token, productModel);
    }

    /**
     * Takes a primitive int id, while delete takes an Integer.
     */
    public MutableLiveData<ApiProductResponse> get(String token, int id) {
        return productRepository.getProduct(token, id);
    }

    /**
     * Uses page size 20 with placeholders off. By the Paging default of three pages, the first
     * load asks for 60 items, and later loads ask for 20 each as the list is scrolled.
     */
    public LiveData<PagedList<ProductReportModel>> searchReport(String token, ProductReportSearchModel productReportSearchModel) {
        productReportDataSourceFactory = new ProductReportDataSourceFactory(token, productReportSearchModel);
        // The factory's item LiveData is kept in a field that each new report search replaces.
        productReportLiveData = productReportDataSourceFactory.getItemMutableLiveData();


        productReportConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .build();
        return new LivePagedListBuilder(productReportDataSourceFactory, productReportConfig).build();
    }



    /**
     * Same setup as searchReport, but for the plain product list. The factory keeps the search
     * model given here, so a new filter needs a new call.
     */
    public LiveData<PagedList<ProductModel>> search(String token, ProductSearchModel productSearchModel) {
        productDataSourceFactory = new ProductDataSourceFactory(token, productSearchModel);
        productLiveData = productDataSourceFactory.getItemMutableLiveData();


        productConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .build();
        return new LivePagedListBuilder(productDataSourceFactory, productConfig).build();
    }

    /**
     * The export downloads take the same search model types as the paged methods, so one filter
     * object can drive both a list and its export.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadProductReportExport(String token, ProductReportSearchModel productReportSearchModel) {
        return productRepository.downloadProductReportExport(token, productReportSearchModel);
    }

    public MutableLiveData<ApiDownloadFileResponse> downloadProductsExport(String token, ProductSearchModel productSearchModel) {
        return productRepository.downloadProductsExport(token, productSearchModel);
    }
}
