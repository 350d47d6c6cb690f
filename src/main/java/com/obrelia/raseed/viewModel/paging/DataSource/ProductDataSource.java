/*
 * Loads product search results into a paged list twenty at a time, keyed by page number. The
 * caller's search model is stamped with page size and page 1 on construction and then reused as
 * the request object: each load writes the wanted page into it before calling the search endpoint.
 * The first response stores the total page count in the static Total_Pages. loadAfter checks
 * against that value before fetching and when it chooses the next key. Every request is queued
 * through Retrofit, and results reach the paging callbacks asynchronously.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsSearchResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductSearchModel;
import com.obrelia.raseed.model.Entities.ProductsResponseModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDataSource extends PageKeyedDataSource<Integer , ProductModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * Shared by all instances because it is static; stays 1 until an initial load reports a page
     * count.
     */
    public static int Total_Pages = 1;
    String token;
    /**
     * Mutated in place by every load, so its page number reflects the last request or the last
     * computed key.
     */
    ProductSearchModel searchModel;

    public ProductDataSource(String token, ProductSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;

        // Because these values are written here, loadInitial can send the model as is; the
        // placeholder and size hints in the initial params are not used.
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, ProductModel> callback) {
        Service.Fetcher.getInstance().searchProducts(token, searchModel).
                enqueue(new Callback<ApiProductsSearchResponse>() {
                    @Override
                    public void onResponse(Call<ApiProductsSearchResponse> call, Response<ApiProductsSearchResponse> response) {
                        if (response.body() != null) {
                            ProductsResponseModel productsResponseModel = response.body().getBody();
                            // Both the wrapper and its list must be present; if either is null
                            // this branch passes nothing to the callback.
                            if (productsResponseModel != null && productsResponseModel.getList() != null) {
                                // Previous key null and next key fixed at 2; whether page 2 exists
                                // is checked later in loadAfter against Total_Pages.
                                callback.onResult(productsResponseModel.getList(), null, FIRST_PAGE + 1);
                            }
                            // Updated after the first page is handed over; without paging info the
                            // previous Total_Pages value stays.
                            if (productsResponseModel != null && productsResponseModel.getPagingModel() != null) {
                                Total_Pages = productsResponseModel.getPagingModel().getTotalPages();
                            }
                        } else {
                            callback.onResult(new ArrayList<>(), null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiProductsSearchResponse> call, Throwable t) {
                        // On failure the list starts empty with no keys, so no further pages are
                        // requested.
                        callback.onResult(new ArrayList<>(), null, null);
                    }
                });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ProductModel> callback) {

        // The page number is set before the call so the request fetches the keyed page.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().searchProducts(token, searchModel).
                enqueue(new Callback<ApiProductsSearchResponse>() {
                    @Override
                    public void onResponse(Call<ApiProductsSearchResponse> call, Response<ApiProductsSearchResponse> response) {
                        if (response.isSuccessful()) {
                            // Key 4 gives previous key 3; key 1 gives null, marking the start of
                            // the list.
                            Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                            // Stores the previous key on the shared model, overwriting the
                            // requested page number.
                            searchModel.setPageNumber(key);
                            ProductsResponseModel productsResponseModel = response.body().getBody();
                            if (productsResponseModel.getList() != null) {
                                callback.onResult(productsResponseModel.getList(), key);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiProductsSearchResponse> call, Throwable t) {
                    }
                });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ProductModel> callback) {
        // Keys beyond Total_Pages cause no request and no callback.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().searchProducts(token, searchModel).
                    enqueue(new Callback<ApiProductsSearchResponse>() {
                        @Override
                        public void onResponse(Call<ApiProductsSearchResponse> call, Response<ApiProductsSearchResponse> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // With Total_Pages 5, key 4 gives next key 5 and key 5 gives null,
                                // ending forward loading.
                                Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                                searchModel.setPageNumber(key);
                                ProductsResponseModel productsResponseModel = response.body().getBody();
                                if (productsResponseModel != null && productsResponseModel.getList() != null) {
                                    callback.onResult(productsResponseModel.getList(), key);
                                }
                            } else {
                                // A failed status or missing body returns an empty page and a null
                                // next key, which stops appending.
                                callback.onResult(new ArrayList<>(), null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiProductsSearchResponse> call, Throwable t) {
                            // A network or parsing failure is handled the same way as an error
                            // response.
                            callback.onResult(new ArrayList<>(), null);
                        }
                    });

        }
    }
}
