/*
 * Pages purchase records from the server into a list, twenty per page, keyed by page number.
 * Responses use a generic pagination wrapper whose body holds both the record list and the paging
 * info. The constructor writes page size and page 1 into the caller's search model. Each load then
 * sets that model's page number before the request and sets it to the computed key afterward. The
 * initial load saves the total page count in the static Total_Pages, and loadAfter reads it to
 * bound forward requests and to decide when the next key becomes null.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiResponsePaginationModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.ApiPaginationModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseDataSource extends PageKeyedDataSource<Integer , PurchaseModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * Static, so all instances share it; it is 1 until an initial load reports paging info.
     */
    public static int Total_Pages = 1;
    String token;
    /**
     * Sent with every request and modified by every load, so its page number tracks the most
     * recent request or key.
     */
    PurchaseSearchModel searchModel;

    public PurchaseDataSource(String token, PurchaseSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;

        // The initial request goes out with these values; sizes from the load params are not used.
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, PurchaseModel> callback) {
        // The response type is the generic pagination wrapper specialised to purchases; the same
        // shape is read in all three loads.
        Service.Fetcher.getInstance().getPurchases(token, searchModel).
                enqueue(new Callback<ApiResponsePaginationModel<PurchaseModel>>() {
                    @Override
                    public void onResponse(Call<ApiResponsePaginationModel<PurchaseModel>> call, Response<ApiResponsePaginationModel<PurchaseModel>> response) {
                        if (response.body() != null) {
                            ApiPaginationModel<PurchaseModel> paginationModel = response.body().getBody();
                            // A null body delivers an empty list; a null list, no result.
                            if (paginationModel != null) {
                                if(paginationModel.getList() != null) {
                                    callback.onResult(paginationModel.getList(), null, FIRST_PAGE + 1);
                                }
                                // May update the page count even when the list is null, because
                                // the two checks are independent.
                                if(paginationModel.getPagingModel() != null) {
                                    Total_Pages = paginationModel.getPagingModel().getTotalPages();
                                }
                            }
                        } else {
                            // With a null body the list starts empty and has no keys.
                            callback.onResult(new ArrayList<>(), null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponsePaginationModel<PurchaseModel>> call, Throwable t) {
                        // Any failure gives an empty initial list, so no further loads follow.
                        callback.onResult(new ArrayList<>(), null, null);
                    }
                });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, PurchaseModel> callback) {

        // Written before the call so the request asks for the keyed page.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getPurchases(token, searchModel).
                enqueue(new Callback<ApiResponsePaginationModel<PurchaseModel>>() {
                    @Override
                    public void onResponse(Call<ApiResponsePaginationModel<PurchaseModel>> call, Response<ApiResponsePaginationModel<PurchaseModel>> response) {
                        if (response.isSuccessful()) {
                            // Key 3 gives previous key 2; key 1 gives null, so nothing loads
                            // before page 1.
                            Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                            searchModel.setPageNumber(key);
                            ApiPaginationModel<PurchaseModel> paginationModel = response.body().getBody();
                            // Both the wrapper and its list must exist before rows are delivered.
                            if (paginationModel != null && paginationModel.getList() != null) {
                                callback.onResult(paginationModel.getList(), key);
                            }
                        }
                    }

                    // A failed call passes nothing to the callback.
                    @Override
                    public void onFailure(Call<ApiResponsePaginationModel<PurchaseModel>> call, Throwable t) {
                    }
                });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, PurchaseModel> callback) {
        // For a key above Total_Pages the method sends nothing and does not call back.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getPurchases(token, searchModel).
                    enqueue(new Callback<ApiResponsePaginationModel<PurchaseModel>>() {
                        @Override
                        public void onResponse(Call<ApiResponsePaginationModel<PurchaseModel>> call, Response<ApiResponsePaginationModel<PurchaseModel>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // With Total_Pages 1, page 2 is never requested; with Total_Pages
                                // 3, key 2 gives 3 and key 3 gives null.
                                Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                                searchModel.setPageNumber(key);
                                ApiPaginationModel<PurchaseModel> paginationModel = response.body().getBody();
                                if (paginationModel != null && paginationModel.getList() != null) {
                                    callback.onResult(paginationModel.getList(), key);
                                }
                            } else {
                                // An error status or missing body gives an empty page and a null
                                // next key, ending forward paging.
                                callback.onResult(new ArrayList<>(), null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponsePaginationModel<PurchaseModel>> call, Throwable t) {
                            // Network or conversion failure ends forward paging the same way.
                            callback.onResult(new ArrayList<>(), null);
                        }
                    });

        }
    }
}
