/*
 * Pages through collected supplier accounts for the Android Paging library, using page numbers
 * from 1 as keys. The constructor gives the caller's SupplierAccountRequestSearchModel page size
 * 20 and page 1. Every request then reuses that object, with each load setting its page on it
 * before the call goes out with the token through Service.Fetcher. Each response wraps a
 * CollectedSupplierAccountSearchModel that holds the account list and a paging model. loadInitial
 * stores the total page count in the static Total_Pages, which loadAfter checks before and after
 * each request.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSupplierAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CollectedSupplierAccountModel;
import com.obrelia.raseed.model.Entities.CollectedSupplierAccountSearchModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.ReportsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectedSupplierAccountDataSource extends PageKeyedDataSource<Integer, CollectedSupplierAccountModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 20;
    String token;
    SupplierAccountRequestSearchModel searchModel;
    /**
     * One value for the whole class, shared by every instance. It is 1 until an initial load in
     * this class assigns the server's count, so a new data source starts from whatever count the
     * previous initial load left.
     */
    public static int Total_Pages = 1;
    ReportsActivity reportsActivity;

    public CollectedSupplierAccountDataSource(String token, SupplierAccountRequestSearchModel searchModel, ReportsActivity reportsActivity) {
        this.token=token;
        this.searchModel=searchModel;
        this.reportsActivity=reportsActivity;
        // The field holds the same reference the caller passed, so the caller's search model is
        // changed as well.
        this.searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, CollectedSupplierAccountModel> callback) {
        // The page number is not set here, so this request uses page 1 as the constructor left it,
        // provided no other load on this instance has run first.
        Service.Fetcher.getInstance().getCollectedSupplierAccounts(token,searchModel).enqueue(new Callback<ApiCollectedSupplierAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedSupplierAccountSearchModel> call, Response<ApiCollectedSupplierAccountSearchModel> response) {
                // A missing body, as Retrofit gives for a non-2xx response, delivers an empty list
                // and leaves Total_Pages as it was.
                if(response.body() != null) {
                    CollectedSupplierAccountSearchModel collectedSupplierAccountSearchModel = response.body().getCollectedSupplierAccountSearchModel();
                        if(collectedSupplierAccountSearchModel.getCollectedSupplierAccountModels() != null) {
                            // Hands over page 1 with no previous key and 2 as the next key, so the
                            // library's next request is loadAfter with key 2.
                            callback.onResult(collectedSupplierAccountSearchModel.getCollectedSupplierAccountModels(), null, FIRST_PAGE+1);
                        }

                        // This is checked apart from the list, so the page count is still recorded
                        // when the list is missing.
                        if(collectedSupplierAccountSearchModel.getPagingModel()!= null) {
                            Total_Pages = collectedSupplierAccountSearchModel.getPagingModel().getTotalPages();
                        }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiCollectedSupplierAccountSearchModel> call, Throwable t) {
                // A failed call still answers the library, with an empty list and no keys, so no
                // further page is requested.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CollectedSupplierAccountModel> callback) {
        // The key goes into searchModel because the request body carries the page number, not a
        // separate argument.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getCollectedSupplierAccounts(token,searchModel).enqueue(new Callback<ApiCollectedSupplierAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedSupplierAccountSearchModel> call, Response<ApiCollectedSupplierAccountSearchModel> response) {
                if(response.isSuccessful()){
                    // Key 2 yields 1, and key 1 yields null, so no page before the first is asked
                    // for.
                    Integer _previousPage =  params.key > FIRST_PAGE ? params.key - 1 : null;
                    searchModel.setPageNumber(_previousPage);

                    CollectedSupplierAccountSearchModel collectedSupplierAccountSearchModel = response.body().getCollectedSupplierAccountSearchModel();

                    if(collectedSupplierAccountSearchModel.getCollectedSupplierAccountModels() != null){
                        callback.onResult(collectedSupplierAccountSearchModel.getCollectedSupplierAccountModels(), _previousPage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiCollectedSupplierAccountSearchModel> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CollectedSupplierAccountModel> callback) {

        // Keys above Total_Pages are skipped without a request or a callback. With Total_Pages 2,
        // key 3 is skipped.
        if(params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);

            Service.Fetcher.getInstance().getCollectedSupplierAccounts(token, searchModel).enqueue(new Callback<ApiCollectedSupplierAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiCollectedSupplierAccountSearchModel> call, Response<ApiCollectedSupplierAccountSearchModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Offers the next key only while pages remain. Key 1 of 2 gives 2, and key
                        // 2 of 2 gives null.
                        Integer _nextPage = params.key < Total_Pages ? params.key + 1 : null;
                        // searchModel keeps the next page number, or null after the last page,
                        // until the next load writes its own key.
                        searchModel.setPageNumber(_nextPage);

                        CollectedSupplierAccountSearchModel collectedSupplierAccountSearchModel = response.body().getCollectedSupplierAccountSearchModel();

                        if(collectedSupplierAccountSearchModel.getCollectedSupplierAccountModels() != null){
                            callback.onResult(collectedSupplierAccountSearchModel.getCollectedSupplierAccountModels(), _nextPage);
                        }
                    } else {
                        // A non-2xx response or a null body ends the list with an empty page and a
                        // null key, as a transport failure does below.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiCollectedSupplierAccountSearchModel> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }
}
