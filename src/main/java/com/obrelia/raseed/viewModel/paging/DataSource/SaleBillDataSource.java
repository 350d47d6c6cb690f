/*
 * Loads sale bills page by page, 50 at a time, from the getSaleBills endpoint into an
 * integer-keyed paged list. The caller's SaleBillSearchModel is reused as the request for every
 * page: the constructor sets size and page 1, and each load overwrites the page number before
 * enqueueing. The response nests the rows and paging info inside an ApiPaginationModel, so each
 * step checks both the wrapper and its list for null. The total page count from the first
 * response, kept in the static Total_Pages, bounds loadAfter and decides when its next key becomes
 * null.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiResponsePaginationModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.ApiPaginationModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaleBillDataSource extends PageKeyedDataSource<Integer, SaleBillModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 50;
    String token;
    SaleBillSearchModel searchModel;
    /**
     * Shared by all SaleBillDataSource instances because it is static. It holds 1 until
     * loadInitial reads a paging model.
     */
    public static int Total_Pages = 1;


    /**
     * Writes page size 50 and page 1 onto the caller's model, so the initial request fetches the
     * first page.
     */
    public SaleBillDataSource(String token, SaleBillSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, SaleBillModel> callback) {


        Service.Fetcher.getInstance().getSaleBills(token, searchModel).enqueue(new Callback<ApiResponsePaginationModel<SaleBillModel>>() {
            @Override
            public void onResponse(Call<ApiResponsePaginationModel<SaleBillModel>> call, Response<ApiResponsePaginationModel<SaleBillModel>> response) {

                // A null body covers non-2xx responses in Retrofit. Those end the load with an
                // empty list.
                if (response.body() != null) {
                    ApiPaginationModel<SaleBillModel> paginationModel = response.body().getBody();
                    // The rows and paging info sit one level down inside the response wrapper. If
                    // that inner model is null, nothing is recorded here.
                    if (paginationModel != null) {
                        if (paginationModel.getList() != null) {
                            // The previous key is null, since page 1 is first. The next key is
                            // fixed at 2 and is filtered later by loadAfter against Total_Pages.
                            callback.onResult(paginationModel.getList(), null, FIRST_PAGE + 1);
                        }

                        if (paginationModel.getPagingModel() != null) {
                            // Recorded so loadAfter knows the last page. With 4 total pages,
                            // appends go up to page 4; with 1 total page, the key 2 request is
                            // skipped.
                            Total_Pages = paginationModel.getPagingModel().getTotalPages();
                        }
                    }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponsePaginationModel<SaleBillModel>> call, Throwable t) {
                // A network or conversion failure produces an empty list with no keys, leaving the
                // list empty.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, SaleBillModel> callback) {

        // Set before enqueueing because the page number is sent as part of the search model.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getSaleBills(token, searchModel).enqueue(new Callback<ApiResponsePaginationModel<SaleBillModel>>() {
            @Override
            public void onResponse(Call<ApiResponsePaginationModel<SaleBillModel>> call, Response<ApiResponsePaginationModel<SaleBillModel>> response) {

                if (response.isSuccessful()) {

                    // Page 2 yields previous key 1; page 1 yields null, so no earlier page is
                    // requested.
                    Integer key = params.key > FIRST_PAGE ? params.key - 1 : null;

                    // Leaves the shared request model pointing at the previous key.
                    searchModel.setPageNumber(key);

                    ApiPaginationModel<SaleBillModel> paginationModel = response.body().getBody();
                    if (paginationModel != null) {
                        if (paginationModel.getList() != null) {
                            callback.onResult(paginationModel.getList(), key);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponsePaginationModel<SaleBillModel>> call, Throwable t) {
            }
        });
    }


    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, SaleBillModel> callback) {

        // Requests go out only while the key is within the known total. For example, Total_Pages 2
        // with key 3 sends nothing.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getSaleBills(token, searchModel).enqueue(new Callback<ApiResponsePaginationModel<SaleBillModel>>() {
                @Override
                public void onResponse(Call<ApiResponsePaginationModel<SaleBillModel>> call, Response<ApiResponsePaginationModel<SaleBillModel>> response) {

                    if (response.isSuccessful() && response.body() != null) {

                        // With Total_Pages 4, loading key 4 gives null, which ends appending;
                        // loading key 2 gives 3.
                        Integer key = params.key < Total_Pages ? params.key + 1 : null;
                        searchModel.setPageNumber(key);
                        ApiPaginationModel<SaleBillModel> paginationModel = response.body().getBody();
                        if (paginationModel != null) {
                            if (paginationModel.getList() != null) {
                                callback.onResult(paginationModel.getList(), key);
                            }

                        }
                    } else {
                        // A failed status or missing body hands back an empty page and a null key,
                        // which stops further appends.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponsePaginationModel<SaleBillModel>> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }

}
