/*
 * Feeds a paged list of SafeAccountModel items from the getSafeAccounts endpoint, 50 per request,
 * keyed by integer page numbers. The constructor puts the page size and page 1 on the caller's
 * request model. Each load writes its page number into that same object before enqueueing the
 * Retrofit call, so a request asks for whichever page was set last. loadInitial stores the
 * server's total page count in Total_Pages, and loadAfter uses it to skip requests past the end
 * and to return a null next key on the last page.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiSafeAccountSearchModel;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SafeAccountModel;
import com.obrelia.raseed.model.Entities.SafeAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SafeAccountSearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SafeSearchResultDataSource extends PageKeyedDataSource<Integer, SafeAccountModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 50;
    String token;
    SafeAccountRequestSearchModel searchModel;
    /**
     * Static, so every instance of this class reads and writes one shared count. It stays 1 until
     * an initial load reports the real total.
     */
    public static int Total_Pages = 1;


    /**
     * Changes the passed-in search model itself, so the first request loadInitial sends asks for
     * page 1 with 50 rows.
     */
    public SafeSearchResultDataSource(String token, SafeAccountRequestSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, SafeAccountModel> callback) {


        Service.Fetcher.getInstance().getSafeAccounts(token, searchModel).enqueue(new Callback<ApiSafeAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiSafeAccountSearchModel> call, Response<ApiSafeAccountSearchModel> response) {

                // Retrofit gives a null body for non-2xx responses, so those responses go to the
                // empty-result branch below.
                if (response.body() != null) {
                    SafeAccountSearchModel safeAccountSearchModel = response.body().getSafeAccountSearchModel();
                    if (safeAccountSearchModel.getSafeAccountModels() != null) {
                        // A null previous key means nothing sits before page 1. Next key 2 is
                        // given whatever the total, and loadAfter checks it against Total_Pages.
                        callback.onResult(safeAccountSearchModel.getSafeAccountModels(), null, FIRST_PAGE + 1);
                    }

                    if (safeAccountSearchModel.getPagingModel() != null) {
                        // Assigned after onResult. For example, with 3 total pages loadAfter
                        // fetches pages 2 and 3; with 1 total page, loadAfter(2) sees 2 > 1 and
                        // sends nothing.
                        Total_Pages = safeAccountSearchModel.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiSafeAccountSearchModel> call, Throwable t) {
                // An empty list with both keys null ends the initial load with no items and no
                // neighbours.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, SafeAccountModel> callback) {

        // The page number travels inside the request model, so it must be set before the call is
        // built.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getSafeAccounts(token, searchModel).enqueue(new Callback<ApiSafeAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiSafeAccountSearchModel> call, Response<ApiSafeAccountSearchModel> response) {

                if (response.isSuccessful()) {

                    // Key of the page before the one just loaded: loading page 3 gives 2, and
                    // loading page 1 gives null, which marks the start.
                    Integer key = params.key > FIRST_PAGE ? params.key - 1 : null;

                    searchModel.setPageNumber(key);

                    SafeAccountSearchModel safeAccountSearchModel = response.body().getSafeAccountSearchModel();
                    if (safeAccountSearchModel.getSafeAccountModels() != null) {
                        callback.onResult(safeAccountSearchModel.getSafeAccountModels(), key);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiSafeAccountSearchModel> call, Throwable t) {
            }
        });
    }


    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, SafeAccountModel> callback) {

        // Keys beyond the known total issue no request. For example, with Total_Pages 3, key 4 is
        // skipped.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getSafeAccounts(token, searchModel).enqueue(new Callback<ApiSafeAccountSearchModel>() {
                @Override
                public void onResponse(Call<ApiSafeAccountSearchModel> call, Response<ApiSafeAccountSearchModel> response) {

                    if (response.isSuccessful() && response.body() != null) {

                        // With Total_Pages 3, key 2 gives next key 3 and key 3 gives null, which
                        // tells the paging library there is nothing more to append.
                        Integer key = params.key < Total_Pages ? params.key + 1 : null;
                        searchModel.setPageNumber(key);
                        SafeAccountSearchModel safeAccountSearchModel = response.body().getSafeAccountSearchModel();
                        if (safeAccountSearchModel.getSafeAccountModels() != null) {
                            callback.onResult(safeAccountSearchModel.getSafeAccountModels(), key);
                        }
                    } else {
                        // An unsuccessful response, or one with no body, delivers an empty page
                        // with a null next key, so appending stops.
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiSafeAccountSearchModel> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }

}
