/*
 * Loads collected purchase records for the Android Paging library through getCollectedPurchases,
 * whose responses wrap an ApiPaginationModel holding a list and paging data. The constructor sets
 * the shared PurchaseSearchModel to 20 items on page 1. loadInitial fetches that page and stores
 * the total page count in a static field. loadAfter and loadBefore step the page number up or down
 * on the same model before each call. Each success path checks that the wrapped payload and its
 * list are present before passing items on.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiResponsePaginationModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.ApiPaginationModel;
import com.obrelia.raseed.model.Entities.CollectedPurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectedPurchaseDataSource extends PageKeyedDataSource<Integer, CollectedPurchaseModel> {

    String token;
    /**
     * Shared cursor for all three loads; its page number is rewritten before each request.
     */
    PurchaseSearchModel searchModel;
    public static final int PAGE_SIZE = 20;
    public static final int FIRST_PAGE = 1;
    /**
     * Because it is static, a new instance of this class starts from whatever total was last
     * stored, not from 1.
     */
    public static int Total_Pages = 1;

    public CollectedPurchaseDataSource(String token, PurchaseSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;
        this.searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull
            final LoadCallback<Integer, CollectedPurchaseModel> callback) {

        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getCollectedPurchases(token, searchModel).enqueue(new Callback<ApiResponsePaginationModel<CollectedPurchaseModel>>() {
            @Override
            public void onResponse(Call<ApiResponsePaginationModel<CollectedPurchaseModel>> call, Response<ApiResponsePaginationModel<CollectedPurchaseModel>> response) {
                if (response.isSuccessful()) {
                    // Backward key: key 4 gives 3, and FIRST_PAGE gives null, which tells the
                    // library that page 1 is the start.
                    Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    searchModel.setPageNumber(key);
                    ApiPaginationModel<CollectedPurchaseModel> collectedPaginationModel = response.body().getBody();

                    // When the payload or its list is missing, no result is delivered for this
                    // key.
                    if (collectedPaginationModel != null && collectedPaginationModel.getList() != null)
                        callback.onResult(collectedPaginationModel.getList(), key);

                }
            }

            @Override
            public void onFailure(Call<ApiResponsePaginationModel<CollectedPurchaseModel>> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, CollectedPurchaseModel> callback) {
        Service.Fetcher.getInstance().getCollectedPurchases(token, searchModel).enqueue(new Callback<ApiResponsePaginationModel<CollectedPurchaseModel>>() {
            @Override
            public void onResponse(Call<ApiResponsePaginationModel<CollectedPurchaseModel>> call, Response<ApiResponsePaginationModel<CollectedPurchaseModel>> response) {
                if (response.body() != null) {
                    ApiPaginationModel<CollectedPurchaseModel> collectedPaginationModel = response.body().getBody();
                    // A body whose payload is null delivers nothing here and leaves Total_Pages
                    // unchanged.
                    if (collectedPaginationModel != null) {
                        if (collectedPaginationModel.getList() != null) {
                            // There is no previous key because this is the first page; next key 2
                            // is offered before the total is known, and loadAfter filters it.
                            callback.onResult(collectedPaginationModel.getList(), null, FIRST_PAGE + 1);
                        }
                        if (collectedPaginationModel.getPagingModel() != null)
                            Total_Pages = collectedPaginationModel.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponsePaginationModel<CollectedPurchaseModel>> call, Throwable t) {
                // A transport or parsing failure gives an empty list with null keys, so paging
                // stops.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CollectedPurchaseModel> callback) {
        // For example, with a total of 4, keys 2 through 4 pass the check, and page 4 then returns
        // a null next key.
        if (params.key <= Total_Pages) {

            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getCollectedPurchases(token, searchModel).enqueue(new Callback<ApiResponsePaginationModel<CollectedPurchaseModel>>() {
                @Override
                public void onResponse(Call<ApiResponsePaginationModel<CollectedPurchaseModel>> call, Response<ApiResponsePaginationModel<CollectedPurchaseModel>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The next key becomes null on the last page, that is, when key equals
                        // Total_Pages.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        searchModel.setPageNumber(key);
                        ApiPaginationModel<CollectedPurchaseModel> collectedPaginationModel = response.body().getBody();

                        if (collectedPaginationModel != null && collectedPaginationModel.getList() != null)
                            callback.onResult(collectedPaginationModel.getList(), key);
                    } else {
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponsePaginationModel<CollectedPurchaseModel>> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }
}
