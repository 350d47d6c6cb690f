/*
 * Builds a paged list of SupplierModel end-balance rows for ReportsActivity from the
 * getSupplierEndBalances endpoint, 50 per request, keyed by page number. One
 * SupplierEndBalanceRequestSearchModel from the caller serves as the request for every page. The
 * constructor sets its size and first page, and each load rewrites the page number before
 * enqueueing. The first response's paging model fills the static Total_Pages, and loadAfter uses
 * it to gate requests and to return a null key once the final page arrives.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierSearchResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SupplierEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Entities.SupplierPagingModel;
import com.obrelia.raseed.view.activity.ReportsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupplierEndBalancesDataSource extends PageKeyedDataSource<Integer, SupplierModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 50;
    String token;
    SupplierEndBalanceRequestSearchModel searchModel;
    ReportsActivity reportsActivity;
    /**
     * Static, so every instance of this class sees the same count. It begins at 1 until an initial
     * response carries paging info.
     */
    public static int Total_Pages = 1;


    /**
     * Sets page size 50 and page 1 directly on the caller's search model, so the initial request
     * asks for the first page.
     */
    public SupplierEndBalancesDataSource(String token, SupplierEndBalanceRequestSearchModel searchModel, ReportsActivity reportsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.reportsActivity = reportsActivity;
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, SupplierModel> callback) {


        Service.Fetcher.getInstance().getSupplierEndBalances(token, searchModel).enqueue(new Callback<ApiSupplierSearchResponse>() {
            @Override
            public void onResponse(Call<ApiSupplierSearchResponse> call, Response<ApiSupplierSearchResponse> response) {

                // Retrofit returns a null body for non-2xx statuses, so such responses give an
                // empty result.
                if (response.body() != null) {
                    SupplierPagingModel supplierPagingModel = response.body().getSupplierPagingModel();
                    if (supplierPagingModel.getSupplierModels() != null) {
                        // Previous key null because page 1 comes first; next key 2 is offered
                        // regardless and is then checked by loadAfter.
                        callback.onResult(supplierPagingModel.getSupplierModels(), null, FIRST_PAGE + 1);
                    }

                    if (supplierPagingModel.getPagingModel() != null) {
                        // Saved for loadAfter. For example, with 2 total pages, key 2 is fetched
                        // and yields a null next key; with 1 total page, key 2 is skipped.
                        Total_Pages = supplierPagingModel.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiSupplierSearchResponse> call, Throwable t) {
                // A failed call still completes the initial load, with an empty list and null
                // keys.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, SupplierModel> callback) {

        // Written before the call is built because the page number goes out inside the request
        // model.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getSupplierEndBalances(token, searchModel).enqueue(new Callback<ApiSupplierSearchResponse>() {
            @Override
            public void onResponse(Call<ApiSupplierSearchResponse> call, Response<ApiSupplierSearchResponse> response) {

                if (response.isSuccessful()) {

                    // Loading page 3 gives previous key 2; loading page 1 gives null, so no
                    // earlier page exists.
                    Integer key = params.key > FIRST_PAGE ? params.key - 1 : null;

                    searchModel.setPageNumber(key);

                    SupplierPagingModel supplierPagingModel = response.body().getSupplierPagingModel();
                    if (supplierPagingModel.getSupplierModels() != null) {
                        callback.onResult(supplierPagingModel.getSupplierModels(), key);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSupplierSearchResponse> call, Throwable t) {
            }
        });
    }


    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, SupplierModel> callback) {

        // Keys greater than the known total send nothing. For example, Total_Pages 2 and key 3 are
        // skipped.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getSupplierEndBalances(token, searchModel).enqueue(new Callback<ApiSupplierSearchResponse>() {
                @Override
                public void onResponse(Call<ApiSupplierSearchResponse> call, Response<ApiSupplierSearchResponse> response) {

                    if (response.isSuccessful() && response.body() != null) {

                        // Key 2 with Total_Pages 2 gives null, ending the list; key 1 would give
                        // 2.
                        Integer key = params.key < Total_Pages ? params.key + 1 : null;
                        searchModel.setPageNumber(key);

                        SupplierPagingModel supplierPagingModel = response.body().getSupplierPagingModel();
                        if (supplierPagingModel.getSupplierModels() != null) {
                            callback.onResult(supplierPagingModel.getSupplierModels(), key);
                        }
                    } else {
                        // A non-successful response or a missing body yields an empty page with a
                        // null key, so no further pages are requested.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiSupplierSearchResponse> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }

}
