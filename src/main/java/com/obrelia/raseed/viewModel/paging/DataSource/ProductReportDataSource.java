/*
 * Provides product report rows to a paged list, twenty rows per page, using integer page numbers
 * as keys. The constructor writes page size and page 1 into the given report search model. That
 * same object is sent with every request and has its page number rewritten around each call. The
 * initial load records the server's total page count in the static Total_Pages. Forward loading
 * uses that count to avoid requests past the last page and to end the list with a null key. Each
 * request is queued and answered asynchronously through Retrofit callbacks.
 */
package com.obrelia.raseed.viewModel.paging.DataSource;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Api.ApiEntities.ApiProductReportResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.ProductReportModel;
import com.obrelia.raseed.model.Entities.ProductReportResponseModel;
import com.obrelia.raseed.model.Entities.ProductReportSearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductReportDataSource extends PageKeyedDataSource<Integer , ProductReportModel> {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * Static and therefore shared by every instance; it holds 1 until an initial load supplies
     * paging info, and the last such load decides its value.
     */
    public static int Total_Pages = 1;
    String token;
    /**
     * The caller's object, changed in place: each load writes the page it requests and then the
     * key it computes.
     */
    ProductReportSearchModel searchModel;

    public ProductReportDataSource(String token, ProductReportSearchModel searchModel) {
        this.token = token;
        this.searchModel = searchModel;

        // Lets loadInitial send the model immediately; the requested load size and placeholder
        // flag from the params are not consulted.
        searchModel.setPageSize(PAGE_SIZE);
        searchModel.setPageNumber(FIRST_PAGE);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, ProductReportModel> callback) {
        // Queued rather than executed, so this method returns before any result is delivered.
        Service.Fetcher.getInstance().getProductReport(token, searchModel).
                enqueue(new Callback<ApiProductReportResponse>() {
                    @Override
                    public void onResponse(Call<ApiProductReportResponse> call, Response<ApiProductReportResponse> response) {
                        if (response.body() != null) {
                            ProductReportResponseModel productReportResponseModel = response.body().getBody();
                            if (productReportResponseModel != null && productReportResponseModel.getList() != null) {
                                // The first page reports no previous key, so backward loading
                                // never starts from it. The next key is fixed at 2, and whether
                                // page 2 exists is decided in loadAfter. A null body delivers an
                                // empty list; with a null list nothing reaches the callback.
                                callback.onResult(productReportResponseModel.getList(), null, FIRST_PAGE + 1);
                            }
                            // Checked separately from the list, so a response may set the page
                            // count even when no rows were delivered.
                            if (productReportResponseModel != null && productReportResponseModel.getPagingModel() != null) {
                                Total_Pages = productReportResponseModel.getPagingModel().getTotalPages();
                            }
                        } else {
                            callback.onResult(new ArrayList<>(), null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiProductReportResponse> call, Throwable t) {
                        // On failure the list is empty and has no next or previous key, so paging
                        // does not continue.
                        callback.onResult(new ArrayList<>(), null, null);
                    }
                });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ProductReportModel> callback) {

        // The requested page is written into the shared model before the call goes out.
        searchModel.setPageNumber(params.key);
        Service.Fetcher.getInstance().getProductReport(token, searchModel).
                enqueue(new Callback<ApiProductReportResponse>() {
                    @Override
                    public void onResponse(Call<ApiProductReportResponse> call, Response<ApiProductReportResponse> response) {
                        if (response.isSuccessful()) {
                            // Key 2 gives previous key 1; key 1 gives null, which signals the
                            // start of the list.
                            Integer key = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                            // The shared model now holds the previous key, or null when the first
                            // page has been reached.
                            searchModel.setPageNumber(key);
                            ProductReportResponseModel productReportResponseModel = response.body().getBody();
                            if (productReportResponseModel.getList() != null) {
                                callback.onResult(productReportResponseModel.getList(), key);
                            }
                        }
                    }

                    // Failures are ignored here; the callback gets no result.
                    @Override
                    public void onFailure(Call<ApiProductReportResponse> call, Throwable t) {
                    }
                });
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ProductReportModel> callback) {
        // Requests go out only while the key is within Total_Pages; beyond it the method returns
        // without calling the callback.
        if (params.key <= Total_Pages) {
            searchModel.setPageNumber(params.key);
            Service.Fetcher.getInstance().getProductReport(token, searchModel).
                    enqueue(new Callback<ApiProductReportResponse>() {
                        @Override
                        public void onResponse(Call<ApiProductReportResponse> call, Response<ApiProductReportResponse> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // With Total_Pages 2, key 2 gives null, so page 2 is the last one
                                // appended; with Total_Pages 4, key 2 gives 3.
                                Integer key = (params.key < Total_Pages) ? params.key + 1 : null;
                                // The shared model is left on the next key, or on null after the
                                // last page.
                                searchModel.setPageNumber(key);
                                ProductReportResponseModel productReportResponseModel = response.body().getBody();
                                if (productReportResponseModel != null && productReportResponseModel.getList() != null) {
                                    callback.onResult(productReportResponseModel.getList(), key);
                                }
                            } else {
                                // An error status or missing body delivers an empty page with a
                                // null next key, which ends appending.
                                callback.onResult(new ArrayList<>(), null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiProductReportResponse> call, Throwable t) {
                            // Transport or parsing failures also end forward loading with an empty
                            // page.
                            callback.onResult(new ArrayList<>(), null);
                        }
                    });

        }
    }
}
