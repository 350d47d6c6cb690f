/*
 * Wraps the product endpoints of the shared Service.Fetcher client. Each method enqueues one
 * Retrofit call and returns a new MutableLiveData that receives the outcome once the call
 * completes. JSON calls deliver the parsed response, or an empty response of the same type when
 * the body is absent, tagged with the HTTP status. Transport failures become an empty response
 * tagged with code 500, except in getProducts, which records the exception message instead. The
 * two export methods return raw file bodies wrapped in an ApiDownloadFileResponse, with the status
 * set through setCode. No state is shared between calls, so each returned LiveData must be
 * observed on its own.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductReportSearchModel;
import com.obrelia.raseed.model.Entities.ProductSearchModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductRepository {

    public MutableLiveData<ApiProductsResponse> getProducts(String accessToken) {

        // The LiveData is empty when returned. Its single value is set later by the callback,
        // through setValue, which LiveData only accepts on the main thread.
        MutableLiveData<ApiProductsResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().getProducts(accessToken).enqueue(new Callback<ApiProductsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiProductsResponse> call, @NonNull Response<ApiProductsResponse> response) {
                if (response != null) {
                    // Retrofit leaves body() null for non-2xx replies. A 500 reply, for example,
                    // yields an empty ApiProductsResponse with HTTP code 500 rather than a null
                    // value.
                    ApiProductsResponse apiProductsResponse = new ApiProductsResponse();
                    if (response.body() != null) {
                        apiProductsResponse = response.body();
                    }
                    apiProductsResponse.setHttpCode(response.code());
                    data.setValue(apiProductsResponse);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiProductsResponse> call, @NonNull Throwable t) {
                // A transport failure has no status code, so only the exception message is
                // recorded. Observers of the product list must check for that message to spot a
                // lost connection.
                ApiProductsResponse apiProductsResponse = new ApiProductsResponse();
                apiProductsResponse.setHttpErrorMessage((t.getMessage()));
                data.setValue(apiProductsResponse);
            }
        });

        return data;

    }

    public MutableLiveData<ApiBooleanResponse> delete(String accessToken, Integer id) {

        MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().deleteProduct(accessToken, id).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiBooleanResponse> call, @NonNull Response<ApiBooleanResponse> response) {

                // Starting from an empty response means a reply without a body, such as a 404, is
                // still delivered, carrying just that status.
                ApiBooleanResponse apiBooleanResponse = new ApiBooleanResponse();
                if (response.body() != null) {
                    apiBooleanResponse = response.body();
                }

                apiBooleanResponse.setHttpCode(response.code());
                data.setValue(apiBooleanResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiBooleanResponse> call, @NonNull Throwable t) {
                ApiBooleanResponse response = new ApiBooleanResponse();
                // Transport failures are marked with 500 through setCode, instead of the
                // setHttpCode used for completed replies.
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }

    public MutableLiveData<ApiProductResponse> saveProduct(String accessToken, ProductModel productModel) {

        MutableLiveData<ApiProductResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().saveProduct(accessToken, productModel).enqueue(new Callback<ApiProductResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiProductResponse> call, @NonNull Response<ApiProductResponse> response) {

                ApiProductResponse apiProductResponse = new ApiProductResponse();
                // A missing body leaves the empty default in place before the status code is
                // stamped on it.
                if (response != null && response.body() != null) {
                    apiProductResponse = response.body();
                }
                apiProductResponse.setHttpCode(response.code());
                data.setValue(apiProductResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiProductResponse> call, @NonNull Throwable t) {
                ApiProductResponse response = new ApiProductResponse();
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }

    public MutableLiveData<ApiProductResponse> updateProduct(String accessToken, ProductModel productModel) {

        MutableLiveData<ApiProductResponse> data = new MutableLiveData<>();

        // The id is taken from the model and sent as its own argument next to the full model.
        // productModel must be non-null and must already carry the id of the product being edited.
        Service.Fetcher.getInstance().editProduct(accessToken, productModel, productModel.getId()).enqueue(new Callback<ApiProductResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiProductResponse> call, @NonNull Response<ApiProductResponse> response) {

                ApiProductResponse apiProductResponse = null;

                if (response != null) {
                    apiProductResponse = response.body() != null ? response.body() : new ApiProductResponse();
                }

                apiProductResponse.setHttpCode(response.code());
                data.setValue(apiProductResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiProductResponse> call, @NonNull Throwable t) {
                ApiProductResponse response = new ApiProductResponse();
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }

    public MutableLiveData<ApiProductResponse> getProduct(String accessToken, int productId) {

        MutableLiveData<ApiProductResponse> data = new MutableLiveData<>();

        // Fetches a single product by id. A non-2xx reply, such as 404 for an unknown id, arrives
        // as an empty ApiProductResponse with HTTP code 404.
        Service.Fetcher.getInstance().getProduct(accessToken, productId).enqueue(new Callback<ApiProductResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiProductResponse> call, @NonNull Response<ApiProductResponse> response) {

                ApiProductResponse apiProductResponse = null;

                if (response != null) {
                    apiProductResponse = response.body() != null ? response.body() : new ApiProductResponse();
                }

                apiProductResponse.setHttpCode(response.code());
                data.setValue(apiProductResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiProductResponse> call, @NonNull Throwable t) {
                ApiProductResponse response = new ApiProductResponse();
                response.setCode(500);
                data.setValue(response);
            }
        });
        return data;
    }

    public MutableLiveData<ApiDownloadFileResponse> downloadProductReportExport(String accessToken, ProductReportSearchModel productReportSearchModel) {

        MutableLiveData<ApiDownloadFileResponse> data = new MutableLiveData<>();

        // One response object is created per call and captured by the callback. Retrofit invokes
        // only one of onResponse or onFailure for a call, so this object is filled once and then
        // published.
        final ApiDownloadFileResponse apiDownloadFileResponse = new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadProductReportExport(accessToken, productReportSearchModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx reply is recorded as 200, so a 204 is reported as code 200. The
                // ResponseBody is passed on unread, and the observer is responsible for reading
                // and closing it.
                if (response.isSuccessful()) {
                    apiDownloadFileResponse.setCode(200);
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                } else {
                    // A non-2xx reply keeps its real status, such as 403, and leaves the response
                    // body unset. Observers should check the code before touching the body.
                    apiDownloadFileResponse.setCode(response.code());
                    data.setValue(apiDownloadFileResponse);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is reported as 500, which by code alone cannot be told apart
                // from a server error.
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });

        return data;
    }

    public MutableLiveData<ApiDownloadFileResponse> downloadProductsExport(String accessToken, ProductSearchModel productSearchModel) {
        MutableLiveData<ApiDownloadFileResponse> data = new MutableLiveData<>();

        final ApiDownloadFileResponse apiDownloadFileResponse = new ApiDownloadFileResponse();
        // Follows the same flow as the report export, but sends the product search model to the
        // products export endpoint.
        Service.Fetcher.getInstance().downloadProductsExport(accessToken, productSearchModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    apiDownloadFileResponse.setCode(200);
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                } else {
                    apiDownloadFileResponse.setCode(response.code());
                    data.setValue(apiDownloadFileResponse);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in the report export, a failure leaves the body unset and carries only code
                // 500.
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });

        return data;
    }

}
