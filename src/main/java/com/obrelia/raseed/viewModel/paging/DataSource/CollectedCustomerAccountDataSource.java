/*
 * Pages collected customer account records into the Android Paging library from the service's
 * getCollectedCustomerAccounts call. Each load writes a page number into the one
 * CustomerAccountRequestSearchModel held by the instance and sends it with the token, so the
 * search model acts as both the filter and the paging cursor. The library calls loadInitial first,
 * and it is the only method that refreshes the static Total_Pages value. loadAfter uses that value
 * to decide whether to fetch and what next key to offer. Keys are page numbers starting at 1, and
 * a null key ends loading in that direction.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountSearchModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.ReportsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectedCustomerAccountDataSource extends PageKeyedDataSource<Integer, CollectedCustomerAccountModel> {

    String token;
    CustomerAccountRequestSearchModel searchModel;
    public static final int PAGE_SIZE = 20;
    public static final int FIRST_PAGE = 1;
    public static int Total_Pages = 1;
    ReportsActivity reportsActivity;

    public CollectedCustomerAccountDataSource(String token, CustomerAccountRequestSearchModel searchModel, ReportsActivity reportsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.reportsActivity = reportsActivity;
        // Setting page size 20 and page 1 here mutates the caller's search model, so the first
        // request asks for the first 20 records unless the model is changed in between.
        this.searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull
            final LoadCallback<Integer, CollectedCustomerAccountModel> callback) {

        // The page is written before the call is created so that the request carries the page
        // being loaded.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getCollectedCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCollectedCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedCustomerAccountSearchModel> call, Response<ApiCollectedCustomerAccountSearchModel> response) {
                if (response.isSuccessful()) {
                    // The previous key is one page lower, or null from page 1; for example, key 2
                    // gives 1 and key 1 gives null.
                    Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    // After a successful response, the model is left holding the page that the
                    // next backward load would request.
                    searchModel.setPageNumber(key);
                    CollectedCustomerAccountSearchModel collectedCustomerAccountSearchModel = response.body().getCollectedCustomerAccountSearchModel();
                    if (collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels() != null)
                        callback.onResult(collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels(), key);

                }
            }

            @Override
            public void onFailure(Call<ApiCollectedCustomerAccountSearchModel> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, CollectedCustomerAccountModel> callback) {
        Service.Fetcher.getInstance().getCollectedCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCollectedCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedCustomerAccountSearchModel> call, Response<ApiCollectedCustomerAccountSearchModel> response) {
                // Retrofit leaves the body null for unsuccessful statuses, so such a response
                // lands in the else branch as an empty first page with no keys.
                if (response.body() != null) {
                    CollectedCustomerAccountSearchModel collectedCustomerAccountSearchModel = response.body().getCollectedCustomerAccountSearchModel();
                    if (collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels() != null) {
                        callback.onResult(collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels(), null, FIRST_PAGE + 1);
                    }
                    // The total is stored only when the response carries paging data; otherwise
                    // the value from an earlier load, or the initial 1, remains.
                    if (collectedCustomerAccountSearchModel.getPagingModel() != null)
                        Total_Pages = collectedCustomerAccountSearchModel.getPagingModel().getTotalPages();
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiCollectedCustomerAccountSearchModel> call, Throwable t) {
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CollectedCustomerAccountModel> callback) {
        // Only keys within the known total are requested; for example, a single-page result still
        // gets key 2 from loadInitial, and because 2 > 1 the fetch is skipped.
        if (params.key <= Total_Pages) {

            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getCollectedCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCollectedCustomerAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiCollectedCustomerAccountSearchModel> call, Response<ApiCollectedCustomerAccountSearchModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The next key is key + 1 while pages remain, so with Total_Pages 3 the
                        // keys run 2, 3, then null.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        searchModel.setPageNumber(key);
                        CollectedCustomerAccountSearchModel collectedCustomerAccountSearchModel = response.body().getCollectedCustomerAccountSearchModel();
                        if (collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels() != null)
                            callback.onResult(collectedCustomerAccountSearchModel.getCollectedCustomerAccountModels(), key);
                    } else {
                        // An unsuccessful or body-less response delivers an empty page with no
                        // next key, which ends forward loading.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiCollectedCustomerAccountSearchModel> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }
}
