/*
 * Serves collected safe account records to the Android Paging library via
 * getCollectedSafeAccounts, one 20-item page per request. The three load methods share the token
 * and a single SafeAccountRequestSearchModel. Each sets the model's page number before its call
 * and reads the models and paging data out of the response's CollectedSafeAccountSearchModel.
 * loadInitial seeds paging with page 1 and next key 2 and saves the reported total page count.
 * loadAfter then uses that total both to gate requests and to compute the next key. Failures in
 * loadInitial and loadAfter resolve to empty pages with null keys.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSafeAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CollectedSafeAccountModel;
import com.obrelia.raseed.model.Entities.CollectedSafeAccountSearchModel;
import com.obrelia.raseed.model.Entities.SafeAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.ReportSafeAccountActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectedSafeAccountDataSource extends PageKeyedDataSource<Integer, CollectedSafeAccountModel> {

    String token;
    SafeAccountRequestSearchModel searchModel;
    public static final int PAGE_SIZE = 20;
    public static final int FIRST_PAGE = 1;
    public static int Total_Pages = 1;
    ReportSafeAccountActivity reportsActivity;

    public CollectedSafeAccountDataSource(String token, SafeAccountRequestSearchModel searchModel, ReportSafeAccountActivity reportsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.reportsActivity = reportsActivity;
        this.searchModel.setPageSize(PAGE_SIZE);
        // Resets the caller's model to page 1 so that the first load starts at the beginning even
        // if the model was previously used for a different page.
        this.searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull
            final LoadCallback<Integer, CollectedSafeAccountModel> callback) {

        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getCollectedSafeAccounts(token, searchModel).enqueue(new Callback<ApiCollectedSafeAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedSafeAccountSearchModel> call, Response<ApiCollectedSafeAccountSearchModel> response) {
                if (response.isSuccessful()) {
                    // Keys count down: from key 3 the next backward key is 2, and from key 1 it is
                    // null.
                    Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    searchModel.setPageNumber(key);
                    CollectedSafeAccountSearchModel collectedSafeAccountSearchModel = response.body().getCollectedSafeAccountSearchModel();
                    if (collectedSafeAccountSearchModel.getCollectedSafeAccountModels() != null)
                        callback.onResult(collectedSafeAccountSearchModel.getCollectedSafeAccountModels(), key);

                }
            }

            @Override
            public void onFailure(Call<ApiCollectedSafeAccountSearchModel> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, CollectedSafeAccountModel> callback) {
        // Sends the model as configured, which is page 1 of 20 right after construction.
        Service.Fetcher.getInstance().getCollectedSafeAccounts(token, searchModel).enqueue(new Callback<ApiCollectedSafeAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedSafeAccountSearchModel> call, Response<ApiCollectedSafeAccountSearchModel> response) {
                // An absent body, as Retrofit gives for unsuccessful statuses, yields an empty
                // first page with no keys.
                if (response.body() != null) {
                    CollectedSafeAccountSearchModel collectedSafeAccountSearchModel = response.body().getCollectedSafeAccountSearchModel();
                    if (collectedSafeAccountSearchModel.getCollectedSafeAccountModels() != null) {
                        // Delivers page 1 with a null previous key and next key 2; if the list is
                        // null, no result is delivered.
                        callback.onResult(collectedSafeAccountSearchModel.getCollectedSafeAccountModels(), null, FIRST_PAGE + 1);
                    }
                    // When the paging data is absent, Total_Pages keeps its previous value; with
                    // the initial 1, key 2 from above is then skipped by loadAfter.
                    if (collectedSafeAccountSearchModel.getPagingModel() != null)
                        Total_Pages = collectedSafeAccountSearchModel.getPagingModel().getTotalPages();
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiCollectedSafeAccountSearchModel> call, Throwable t) {
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CollectedSafeAccountModel> callback) {
        // Only keys up to the stored total trigger a request; a larger key returns without calling
        // the callback.
        if (params.key <= Total_Pages) {

            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getCollectedSafeAccounts(token, searchModel).enqueue(new Callback<ApiCollectedSafeAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiCollectedSafeAccountSearchModel> call, Response<ApiCollectedSafeAccountSearchModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // With Total_Pages 2, key 2 is the last page, so its next key is null.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        searchModel.setPageNumber(key);
                        CollectedSafeAccountSearchModel collectedSafeAccountSearchModel = response.body().getCollectedSafeAccountSearchModel();
                        if (collectedSafeAccountSearchModel.getCollectedSafeAccountModels() != null)
                            callback.onResult(collectedSafeAccountSearchModel.getCollectedSafeAccountModels(), key);
                    } else {
                        // Non-2xx or empty responses deliver no items and a null next key, which
                        // ends forward paging.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiCollectedSafeAccountSearchModel> call, Throwable t) {
                    // A network failure ends forward paging the same way, with an empty page.
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }
}
