/*
 * Loads collected sale bills page by page for the Android Paging library, keyed by page numbers
 * that start at 1. The constructor sets the page size and page number on the caller's
 * SaleBillSearchModel. Every later request sends that same object with the token through
 * Service.Fetcher. loadInitial delivers page 1 with 2 as the next key and stores the server's page
 * count in the static Total_Pages. loadAfter reads that count to decide whether to request a page
 * and whether to offer another key after it.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiResponsePaginationModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.ApiPaginationModel;
import com.obrelia.raseed.model.Entities.CollectedSaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectedSaleBillDataSource extends PageKeyedDataSource<Integer, CollectedSaleBillModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 20;
    String token;
    SaleBillSearchModel searchModel;
    /**
     * Static, so all instances of this class share one count. It starts at 1, and within this
     * class only loadInitial assigns it, so loadAfter sees what the latest initial load reported.
     */
    public static int Total_Pages = 1;

    public CollectedSaleBillDataSource(String token, SaleBillSearchModel searchModel) {
        this.token=token;
        this.searchModel=searchModel;
        // The field holds the caller's object, so these setters change the caller's search model
        // too: page size 20, page 1.
        this.searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, CollectedSaleBillModel> callback) {
        // No page number is set here; the request carries page 1 from the constructor unless
        // another load on this instance has already changed searchModel.
        Service.Fetcher.getInstance().getCollectedSaleBills(token,searchModel).enqueue(new Callback<ApiResponsePaginationModel<CollectedSaleBillModel>>() {
            @Override
            public void onResponse(Call<ApiResponsePaginationModel<CollectedSaleBillModel>> call, Response<ApiResponsePaginationModel<CollectedSaleBillModel>> response) {
                // Retrofit gives a null body for a non-2xx response, so such a response, like one
                // without a list, delivers an empty list and leaves Total_Pages unchanged.
                if (response.body() == null || response.body().getBody() == null || response.body().getBody().getList() == null)
                    callback.onResult(new ArrayList<>(), null, null);
                // This runs after the empty-list check, so a body whose list is null still updates
                // Total_Pages.
                if(response.body() != null) {
                    if(response.body().getBody() != null) {
                        if(response.body().getBody().getList() != null) {
                            // A null previous key tells the library nothing lies before page 1,
                            // and 2 is the key loadAfter receives next.
                            callback.onResult(response.body().getBody().getList(), null, FIRST_PAGE+1);
                        }

                        if(response.body().getBody().getPagingModel() != null) {
                            Total_Pages = response.body().getBody().getPagingModel().getTotalPages();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponsePaginationModel<CollectedSaleBillModel>> call, Throwable t) {
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CollectedSaleBillModel> callback) {
        // The page is set before the call because the request reads it from searchModel, the one
        // object that every load on this instance shares.
        searchModel.setPageNumber(params.key);

        Service.Fetcher.getInstance().getCollectedSaleBills(token,searchModel).enqueue(new Callback<ApiResponsePaginationModel<CollectedSaleBillModel>>() {
            @Override
            public void onResponse(Call<ApiResponsePaginationModel<CollectedSaleBillModel>> call, Response<ApiResponsePaginationModel<CollectedSaleBillModel>> response) {
                if(response.isSuccessful()){
                    // Key 3 gives previous page 2, and key 1 gives null, the start of the data.
                    Integer _previousPage =  params.key > FIRST_PAGE ? params.key - 1 : null;
                    searchModel.setPageNumber(_previousPage);

                    ApiPaginationModel<CollectedSaleBillModel> entity = response.body().getBody();

                    if(entity.getList() != null){
                            callback.onResult(entity.getList(), _previousPage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponsePaginationModel<CollectedSaleBillModel>> call, Throwable t) {
            }
        });


    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CollectedSaleBillModel> callback) {

        // With Total_Pages 3, keys 2 and 3 are fetched and key 4 is not. With the default of 1,
        // nothing after page 1 is fetched. A key past the total makes no request and no callback.
        if(params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);

            Service.Fetcher.getInstance().getCollectedSaleBills(token, searchModel).enqueue(new Callback<ApiResponsePaginationModel<CollectedSaleBillModel>>() {
                @Override
                public void onResponse(Call<ApiResponsePaginationModel<CollectedSaleBillModel>> call, Response<ApiResponsePaginationModel<CollectedSaleBillModel>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Total_Pages is read when the response arrives. Key 2 of 3 gives next key
                        // 3, and key 3 of 3 gives null, which ends the list.
                        Integer _nextPage = params.key < Total_Pages ? params.key + 1 : null;
                        searchModel.setPageNumber(_nextPage);

                        ApiPaginationModel<CollectedSaleBillModel> entity = response.body().getBody();

                        if(entity.getList() != null){
                                callback.onResult(entity.getList(), _nextPage);
                        }
                    } else {
                        // A non-2xx status or a missing body ends paging with an empty list and no
                        // next key, and a transport failure below does the same.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponsePaginationModel<CollectedSaleBillModel>> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }
}
