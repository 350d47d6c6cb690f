/*
 * Supplies a paged list of customer accounts from a remote search, twenty accounts per page, with
 * page numbers as keys. The constructor writes the page size and page 1 onto the caller's search
 * model. Each load then rewrites that model's page number before it queues the request, so the
 * model also acts as the request cursor. loadInitial fetches page 1 and stores the server's page
 * count in the static Total_Pages. loadAfter reads Total_Pages to skip requests past the end and
 * to decide when to return a null next key.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerAccountSearchModel;
import com.obrelia.raseed.view.activity.ReportsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerSearchResultDataSource extends PageKeyedDataSource<Integer , CustomerAccountModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * Static, so every instance of this class reads and writes one shared value. It starts at 1
     * and is overwritten by the page count from each initial load whose body carries paging info.
     */
    public static int Total_Pages = 1;
    String token;
    /**
     * Held by reference and changed by every load: its page number is set to the requested page
     * before each call and to the following key after each response.
     */
    CustomerAccountRequestSearchModel searchModel;
    ReportsActivity reportsActivity;

    public CustomerSearchResultDataSource(String token, CustomerAccountRequestSearchModel searchModel,
                                          ReportsActivity reportsActivity) {
        this.token = token;
        this.searchModel = searchModel;
        this.reportsActivity = reportsActivity;

        // Setting size and page here lets loadInitial send the model unchanged; the size requested
        // in the initial params is never read.
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CustomerAccountModel> callback) {
        // The call is queued, so loadInitial returns at once and the result is delivered later
        // from the callback below.
        Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).
                enqueue(new Callback<ApiCustomerAccountSearchModel>() {
                    @Override
                    public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                        if (response.body() != null) {
                            CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();
                            if (customerAccountSearchModel.getCustomerAccountModels() != null) {
                                // Passing a null previous key means nothing is ever loaded before
                                // the first page. The next key is always 2, and it is checked
                                // against Total_Pages only when loadAfter runs. A null body delivers
                                // an empty list; a null account list delivers no result.
                                callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), null, FIRST_PAGE + 1);
                            }
                            // Only read when the body is present; without paging info, Total_Pages
                            // keeps whatever value it already held, possibly one set by another
                            // instance.
                            if (customerAccountSearchModel.getPagingModel() != null) {
                                Total_Pages = customerAccountSearchModel.getPagingModel().getTotalPages();
                            }
                        } else {
                            callback.onResult(new ArrayList<>(), null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                        // A network or conversion failure ends the list with no items and no keys
                        // in either direction.
                        callback.onResult(new ArrayList<>(), null, null);
                    }
                });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CustomerAccountModel> callback) {

        // Set before the call so the outgoing request asks for the page named by the key.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).
                enqueue(new Callback<ApiCustomerAccountSearchModel>() {
                    @Override
                    public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                        if (response.isSuccessful()) {
                            // Previous key for the page just fetched: key 3 gives 2, key 1 gives
                            // null, and a null key ends backward loading.
                            Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                            // Leaves the shared model pointing at that previous page, or holding
                            // null when none remains.
                            searchModel.setPageNumber(key);
                            CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();
                            if (customerAccountSearchModel.getCustomerAccountModels() != null) {
                                callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), key);
                            }
                        }
                    }

                    // Failures are ignored here; the callback receives no result.
                    @Override
                    public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                    }
                });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CustomerAccountModel> callback) {
        // Requests go out only for keys up to Total_Pages; for a larger key nothing is sent and
        // the callback is not called.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).
                    enqueue(new Callback<ApiCustomerAccountSearchModel>() {
                        @Override
                        public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // With Total_Pages 3, key 2 gives next key 3 and key 3 gives null,
                                // which tells the paging library there is nothing more to append.
                                Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                                searchModel.setPageNumber(key);
                                CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();
                                if (customerAccountSearchModel.getCustomerAccountModels() != null) {
                                    callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), key);
                                }
                            } else {
                                // An error status or empty body yields an empty page with a null
                                // next key, so appending stops.
                                callback.onResult(new ArrayList<>(), null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                            callback.onResult(new ArrayList<>(), null);
                        }
                    });

        }
    }
}
