/*
 * Supplies customers with their end balances to the Android Paging library, fifty per page, keyed
 * by page number from 1. The constructor puts page size 50 and page 1 on the caller's
 * CustomerEndBalanceRequestSearchModel. Every load then reuses that object, writing its page into
 * it and sending it with the token through Service.Fetcher. Each response carries a
 * CustomerPagingModel with the customer list and a paging model. loadInitial records the total
 * page count in the static Total_Pages, and loadAfter relies on it to bound its requests and next
 * keys.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerSearchResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.CustomerPagingModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerEndBalancesDataSource extends PageKeyedDataSource<Integer, CustomerModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 50;
    String token;
    CustomerEndBalanceRequestSearchModel searchModel;
    /**
     * Static, so one count is shared by every instance of this class. It is assigned only in
     * loadInitial here and starts at 1.
     */
    public static int Total_Pages = 1;

    public CustomerEndBalancesDataSource(String token, CustomerEndBalanceRequestSearchModel searchModel) {
        this.token=token;
        this.searchModel=searchModel;
        this.searchModel.setPageSize(PAGE_SIZE);
        // This mutates the caller's object, which stays in use for every later request.
        this.searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, CustomerModel> callback) {
        // Relies on the page number the constructor set, since nothing here changes it.
        Service.Fetcher.getInstance().getCustomerEndBalances(token,searchModel).enqueue(new Callback<ApiCustomerSearchResponse>() {
            @Override
            public void onResponse(Call<ApiCustomerSearchResponse> call, Response<ApiCustomerSearchResponse> response) {
                // Retrofit leaves the body null for a non-2xx response, so an empty list is
                // delivered and Total_Pages stays unchanged.
                if(response.body() != null) {
                    CustomerPagingModel customerPagingModel = response.body().getCustomerPagingModel();
                        if(customerPagingModel.getCustomerModels() != null) {
                            // Page 1 goes out with no key before it and 2 after it, which leads
                            // the library to call loadAfter with key 2.
                            callback.onResult(customerPagingModel.getCustomerModels(), null, FIRST_PAGE+1);
                        }

                        // Independent of the list check, so a response without customers can still
                        // set the page count.
                        if(customerPagingModel.getPagingModel()!= null) {
                            Total_Pages = customerPagingModel.getPagingModel().getTotalPages();
                        }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerSearchResponse> call, Throwable t) {
                // A failed call yields an empty first page with null keys, so the list stays
                // empty.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CustomerModel> callback) {
        // The request takes its page from searchModel, so the key must be written before the call.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getCustomerEndBalances(token,searchModel).enqueue(new Callback<ApiCustomerSearchResponse>() {
            @Override
            public void onResponse(Call<ApiCustomerSearchResponse> call, Response<ApiCustomerSearchResponse> response) {
                if(response.isSuccessful()){
                    // Key 2 gives previous page 1, and key 1 gives null, the first page.
                    Integer _previousPage =  params.key > FIRST_PAGE ? params.key - 1 : null;
                    searchModel.setPageNumber(_previousPage);

                    CustomerPagingModel customerPagingModel = response.body().getCustomerPagingModel();

                    if(customerPagingModel.getCustomerModels() != null){
                        callback.onResult(customerPagingModel.getCustomerModels(), _previousPage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerSearchResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CustomerModel> callback) {

        // Requests go out only for keys up to Total_Pages. With 2 pages, key 3 is ignored and no
        // callback is made.
        if(params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);

            Service.Fetcher.getInstance().getCustomerEndBalances(token, searchModel).enqueue(new Callback<ApiCustomerSearchResponse>() {
                @Override
                public void onResponse(Call<ApiCustomerSearchResponse> call, Response<ApiCustomerSearchResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Evaluated on arrival. Key 1 of 2 gives next key 2, and key 2 of 2 gives
                        // null, which closes the list.
                        Integer _nextPage = params.key < Total_Pages ? params.key + 1 : null;
                        searchModel.setPageNumber(_nextPage);

                        CustomerPagingModel customerPagingModel = response.body().getCustomerPagingModel();

                        if(customerPagingModel.getCustomerModels() != null){
                            callback.onResult(customerPagingModel.getCustomerModels(), _nextPage);
                        }
                    } else {
                        // Unsuccessful status codes and null bodies end paging with an empty page
                        // and no next key.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiCustomerSearchResponse> call, Throwable t) {
                    // Transport failures end paging the same way.
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }
}
