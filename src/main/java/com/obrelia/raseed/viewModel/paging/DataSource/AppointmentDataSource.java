/*
 * Supplies task records to the Android Paging library, fetching them page by page through a
 * Retrofit call to getTasks. The constructor sets the shared search model to 20 items from page 1.
 * loadInitial fetches that page, offers page 2 as the next key and records the server's total page
 * count in a static field. loadAfter and loadBefore write the wanted page into the same search
 * model before each request, so that object carries the paging state between calls. A null key
 * tells the library that no more pages exist in that direction.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiTaskResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.TaskModel;
import com.obrelia.raseed.model.Entities.TaskSearchModel;
import com.obrelia.raseed.model.Entities.TaskSearchModelResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentDataSource extends PageKeyedDataSource<Integer, TaskModel> {

    String token;
    /**
     * Mutated by this class: each load overwrites its page number, so any other holder of the same
     * object sees the change.
     */
    TaskSearchModel searchModel;
    public static final int PAGE_SIZE = 20;
    public static final int FIRST_PAGE = 1;
    /**
     * Total page count from the last initial response, shared by every instance because it is
     * static; loadAfter bounds its keys with it.
     */
    public static int Total_Pages = 1;

    public AppointmentDataSource(String token, TaskSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;
        this.searchModel.setPageSize(PAGE_SIZE);
        this.searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull
            final LoadCallback<Integer, TaskModel> callback) {

        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getTasks(token, searchModel).enqueue(new Callback<ApiTaskResponse>() {
            @Override
            public void onResponse(Call<ApiTaskResponse> call, Response<ApiTaskResponse> response) {
                if (response.isSuccessful()) {
                    // The previous key steps back one page and is null at page 1: key 3 gives 2,
                    // and key 1 gives null, which stops backward loading.
                    Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    searchModel.setPageNumber(key);
                    TaskSearchModelResponse taskSearchModelResponse = response.body().getBody();

                    if (taskSearchModelResponse.getList() != null)
                        callback.onResult(taskSearchModelResponse.getList(), key);

                }
            }

            @Override
            public void onFailure(Call<ApiTaskResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, TaskModel> callback) {
        Service.Fetcher.getInstance().getTasks(token, searchModel).enqueue(new Callback<ApiTaskResponse>() {
            @Override
            public void onResponse(Call<ApiTaskResponse> call, Response<ApiTaskResponse> response) {
                if (response.body() != null) {
                    TaskSearchModelResponse taskSearchModelResponse = response.body().getBody();
                    if (taskSearchModelResponse != null) {
                        if (taskSearchModelResponse.getList() != null) {
                            // Page 1 has no previous key, and the next key is always 2; loadAfter
                            // skips that key when the total turns out to be 1.
                            callback.onResult(taskSearchModelResponse.getList(), null, FIRST_PAGE + 1);
                        }
                        if (taskSearchModelResponse.getPagingModel() != null)
                            Total_Pages = taskSearchModelResponse.getPagingModel().getTotalPages();
                    }
                } else {
                    callback.onResult(new ArrayList<>(), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiTaskResponse> call, Throwable t) {
                // A failed call yields an empty first page with null keys, so the library requests
                // no further pages.
                callback.onResult(new ArrayList<>(), null, null);
            }
        });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull final LoadCallback<Integer, TaskModel> callback) {
        if (params.key <= Total_Pages) {

            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getTasks(token, searchModel).enqueue(new Callback<ApiTaskResponse>() {
                @Override
                public void onResponse(Call<ApiTaskResponse> call, Response<ApiTaskResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // With Total_Pages 5, key 4 yields next key 5, and key 5 yields null,
                        // which ends forward loading.
                        Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                        searchModel.setPageNumber(key);
                        TaskSearchModelResponse taskSearchModelResponse = response.body().getBody();

                        if (taskSearchModelResponse.getList() != null)
                            callback.onResult(taskSearchModelResponse.getList(), key);
                    } else {
                        callback.onResult(new ArrayList<>(), null);
                    }
                }

                @Override
                public void onFailure(Call<ApiTaskResponse> call, Throwable t) {
                    callback.onResult(new ArrayList<>(), null);
                }
            });
        }
    }
}
