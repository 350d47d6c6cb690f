/*
 * Supplies a paged list of SupplierAccountModel rows from the getSupplierAccounts endpoint, ten
 * per request, keyed by page number. The constructor sets page size and page 1 on the caller's
 * request model. Every later load reuses that object, changing only the page number before each
 * Retrofit call is enqueued. loadInitial takes the total page count from the response's paging
 * model into the static Total_Pages, which loadAfter compares against to decide whether to fetch
 * and whether to offer another key.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierAccountSearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupplierAccountDataSource extends PageKeyedDataSource<Integer, SupplierAccountModel> {

    public static final int FIRST_PAGE = 1;
    /**
     * Ten rows per request here, smaller than the 50 used by the other sources in this package.
     */
    public static final int PAGE_SIZE = 10;
    String token;
    SupplierAccountRequestSearchModel searchModel;
    /**
     * Static, so one value is shared by all instances of this class. It starts at 1 and is
     * replaced by the total from the latest initial load.
     */
    public static int Total_Pages = 1;


    /**
     * Mutates the caller's model so the first request is for page 1 with ten rows.
     */
    public SupplierAccountDataSource(String token, SupplierAccountRequestSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, SupplierAccountModel> callback) {


        Service.Fetcher.getInstance().getSupplierAccounts(token, searchModel).enqueue(new Callback<ApiSupplierAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiSupplierAccountSearchModel> call, Response<ApiSupplierAccountSearchModel> response) {

                // Retrofit leaves body null on non-2xx responses; such responses drop to the empty
                // branch.
                if (response.body() != null) {
                    SupplierAccountSearchModel supplierAccountSearchModel = response.body().getSupplierAccountSearchModel();
                    if (supplierAccountSearchModel.getSupplierAccountModels() != null) {
                        // The first page has no predecessor, so the previous key is null; the next
                        // key is always 2, and loadAfter drops it if the total is 1.
                        callback.onResult(supplierAccountSearchModel.getSupplierAccountModels(), null, FIRST_PAGE + 1);
                    }

                    if (supplierAccountSearchModel.getPagingModel() != null) {
                        // With 25 accounts and ten per page, a server reporting 3 pages lets
                        // loadAfter fetch keys 2 and 3, then return a null key.
                        Total_Pages = supplierAccountSearchModel.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiSupplierAccountSearchModel> call, Throwable t) {
                // Transport failures complete the initial load with an empty list and null keys.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, SupplierAccountModel> callback) {

        // The page number is part of the request model, so it is updated before the call.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getSupplierAccounts(token, searchModel).enqueue(new Callback<ApiSupplierAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiSupplierAccountSearchModel> call, Response<ApiSupplierAccountSearchModel> response) {

                if (response.isSuccessful()) {

                    // Loading page 2 gives previous key 1; loading page 1 gives null, marking the
                    // start.
                    Integer key = params.key > FIRST_PAGE ? params.key - 1 : null;

                    searchModel.setPageNumber(key);

                    SupplierAccountSearchModel supplierAccountSearchModel = response.body().getSupplierAccountSearchModel();
                    if (supplierAccountSearchModel.getSupplierAccountModels() != null) {
                        callback.onResult(supplierAccountSearchModel.getSupplierAccountModels(), key);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSupplierAccountSearchModel> call, Throwable t) {
            }
        });
    }


    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, SupplierAccountModel> callback) {

        // Guard against keys past the total: with Total_Pages 3, key 4 makes no request.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getSupplierAccounts(token, searchModel).enqueue(new Callback<ApiSupplierAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiSupplierAccountSearchModel> call, Response<ApiSupplierAccountSearchModel> response) {

                    if (response.isSuccessful() && response.body() != null) {

                        // Key 3 with Total_Pages 3 gives null, the signal that the list is fully
                        // loaded; key 2 gives 3.
                        Integer key = params.key < Total_Pages ? params.key + 1 : null;
                        searchModel.setPageNumber(key);
                        SupplierAccountSearchModel supplierAccountSearchModel = response.body().getSupplierAccountSearchModel();
                        if (supplierAccountSearchModel.getSupplierAccountModels() != null) {
                            callback.onResult(supplierAccountSearchModel.getSupplierAccountModels(), key);
                        }
                    } else {
                        // An error status or empty body gives an empty page with a null key,
                        // halting appends.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiSupplierAccountSearchModel> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }

}
