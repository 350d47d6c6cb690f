/*
 * Fetches customer accounts ten at a time for the Android Paging library, with page numbers from 1
 * as keys. The caller's CustomerAccountRequestSearchModel is set to page size 10 and page 1 by the
 * constructor, then shared by all loads. Each load writes its page number into it before sending
 * it with the token through Service.Fetcher. The response's CustomerAccountSearchModel supplies
 * both the account list and a paging model, whose total page count loadInitial saves in the static
 * Total_Pages for loadAfter to compare keys against.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerAccountSearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerAccountDataSource extends PageKeyedDataSource<Integer, CustomerAccountModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 10;
    String token;
    CustomerAccountRequestSearchModel searchModel;
    /**
     * Shared by all instances of this class because it is static. In this class only loadInitial
     * writes it, and loadAfter reads it.
     */
    public static int Total_Pages = 1;

    public CustomerAccountDataSource(String token, CustomerAccountRequestSearchModel searchModel) {
        this.token=token;
        this.searchModel=searchModel;
        this.searchModel.setPageSize(PAGE_SIZE);
        // The same object is later sent by every request, so this page number is what the first
        // request uses.
        this.searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, CustomerAccountModel> callback) {
        Service.Fetcher.getInstance().getCustomerAccounts(token,searchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                // A null body, which Retrofit returns for non-2xx responses, delivers an empty list
                // and keeps the old Total_Pages.
                if(response.body() != null) {
                    CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();
                        if(customerAccountSearchModel.getCustomerAccountModels() != null) {
                            // The first page is delivered with a null previous key and next key 2,
                            // which starts loadAfter at page 2.
                            callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), null, FIRST_PAGE+1);
                        }

                        // Read independently of the list check, so the total is saved even when
                        // the account list is null.
                        if(customerAccountSearchModel.getPagingModel()!= null) {
                            Total_Pages = customerAccountSearchModel.getPagingModel().getTotalPages();
                        }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                // On a transport failure the initial load still completes, with an empty list and
                // no keys to continue from.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CustomerAccountModel> callback) {
        // Set before enqueueing, since the request reads the page from searchModel.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getCustomerAccounts(token,searchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                if(response.isSuccessful()){
                    // Steps back one page: key 4 gives 3, key 2 gives 1, and key 1 gives null.
                    Integer _previousPage =  params.key > FIRST_PAGE ? params.key - 1 : null;
                    searchModel.setPageNumber(_previousPage);

                    CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();

                    if(customerAccountSearchModel.getCustomerAccountModels() != null){
                        callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), _previousPage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
            }
        });


    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CustomerAccountModel> callback) {

        // Requests only pages within the known total. For example, with 5 pages, key 6 makes no
        // request and invokes no callback.
        if(params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);

            Service.Fetcher.getInstance().getCustomerAccounts(token, searchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Compared with Total_Pages when the answer arrives. Key 4 of 5 gives 5,
                        // and key 5 of 5 gives null, so no page 6 is sought.
                        Integer _nextPage = params.key < Total_Pages ? params.key + 1 : null;
                        // This may store null after the last page, and the next loadAfter writes
                        // its own key before its request anyway.
                        searchModel.setPageNumber(_nextPage);

                        CustomerAccountSearchModel customerAccountSearchModel = response.body().getCustomerAccountSearchModel();

                        if(customerAccountSearchModel.getCustomerAccountModels() != null){
                            callback.onResult(customerAccountSearchModel.getCustomerAccountModels(), _nextPage);
                        }
                    } else {
                        // A non-2xx status or a null body ends paging, with an empty list and no
                        // next key.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                    // A network failure is handled the same way, with an empty page and the list
                    // ending here.
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }

}
