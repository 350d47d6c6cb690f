/*
 * Feeds supplier account search results to the Paging library one page at a time. Each page is
 * fetched asynchronously through Service.Fetcher using the stored token and request model. One
 * request model is reused for every call: the constructor fixes its size at 50 and its page at 1,
 * and each load method writes a page number into it before enqueuing. loadInitial delivers page 1,
 * names 2 as the next key and records the server's total page count in Total_Pages. loadAfter uses
 * that count to decide whether to fetch at all and when to stop by passing a null key.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierAccountSearchModel;
import com.obrelia.raseed.view.activity.ReportsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupplierSearchResultDataSource extends PageKeyedDataSource<Integer, SupplierAccountModel> {
    /**
     * Page numbers start at 1, so the first response names page 2 as the next key.
     */
    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 50;
    /**
     * Static, so one value is shared by every instance of this class. It stays 1 until a response
     * carries a paging model, and while it is 1 the loadAfter guard rejects key 2.
     */
    public static int Total_Pages = 1;

    String token;
    /**
     * The caller's own request object, not a copy; page number changes made here are visible to
     * anyone else holding it.
     */
    SupplierAccountRequestSearchModel searchModel;
    ReportsActivity reportsActivity;

    public SupplierSearchResultDataSource(String token,SupplierAccountRequestSearchModel searchModel, ReportsActivity reportsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.reportsActivity = reportsActivity;
        // This changes the passed-in object, so loadInitial asks for page 1 of 50 rows no matter
        // which page it held before.
        this.searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);


    }


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, SupplierAccountModel> callback) {



        // The request uses the page number currently in the model, which the constructor set to 1;
        // params.requestedLoadSize is not consulted.
        Service.Fetcher.getInstance().getSupplierAccounts(token,searchModel).enqueue(new Callback<ApiSupplierAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiSupplierAccountSearchModel> call, Response<ApiSupplierAccountSearchModel> response) {
                // Retrofit returns a null body for an unsuccessful response. That case yields an
                // empty list with no keys, so no further pages are requested.
                if (response.body() != null) {
                    SupplierAccountSearchModel data = response.body().getSupplierAccountSearchModel();

                    if (data.getSupplierAccountModels() != null) callback.onResult(data.getSupplierAccountModels(), null,FIRST_PAGE+1);

                    // Read after the page is delivered; loadAfter compares each key against this
                    // value.
                    if(data.getPagingModel()!=null)
                        Total_Pages = data.getPagingModel().getTotalPages();
                    } else {
                        callback.onResult(new ArrayList<>(), null, null);
                    }
            }

            @Override
            public void onFailure(Call<ApiSupplierAccountSearchModel> call, Throwable t) {
                // A network failure also ends in an empty first page with no keys.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });

    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, SupplierAccountModel> callback) {
        // loadInitial passes null as the previous key, so that load gives the pager no key to call
        // this with.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getSupplierAccounts(token,searchModel).enqueue(new Callback<ApiSupplierAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiSupplierAccountSearchModel> call, Response<ApiSupplierAccountSearchModel> response) {
                if (response.isSuccessful()) {
                    // For key 3 the page before is 2; at page 1 the key is null, meaning nothing
                    // lies before it.
                    Integer key = params.key > FIRST_PAGE ? params.key - 1 : null;
                    searchModel.setPageNumber(key);

                    SupplierAccountSearchModel data = response.body().getSupplierAccountSearchModel();
                    if(data.getSupplierAccountModels()!=null)
                        callback.onResult(data.getSupplierAccountModels(), key);

                }
            }

            @Override
            public void onFailure(Call<ApiSupplierAccountSearchModel> call, Throwable t) {

            }
        });


    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, SupplierAccountModel> callback) {
        // With Total_Pages at 3, keys 2 and 3 are fetched. Key 4 is skipped without a request or a
        // result.
        if(params.key<=Total_Pages) {
            searchModel.setPageNumber(params.key);

            Service.Fetcher.getInstance().getSupplierAccounts(token,searchModel).enqueue(new Callback<ApiSupplierAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiSupplierAccountSearchModel> call, Response<ApiSupplierAccountSearchModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Key 2 of 3 gives next key 3; key 3 gives null, which ends appending.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        searchModel.setPageNumber(key);

                        SupplierAccountSearchModel data = response.body().getSupplierAccountSearchModel();
                        if(data.getSupplierAccountModels()!=null)
                            callback.onResult(data.getSupplierAccountModels(), key);

                    } else {
                        // An unsuccessful response or an empty body ends appending with an empty
                        // page.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiSupplierAccountSearchModel> call, Throwable t) {
                    // A network failure ends appending the same way.
                    callback.onResult(new ArrayList<>(), null);
                }
            });

        }
    }


}
