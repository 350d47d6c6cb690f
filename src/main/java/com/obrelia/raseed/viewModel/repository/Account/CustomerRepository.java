/*
 * Wraps the customer endpoints of the shared Service.Fetcher client, so each request runs
 * asynchronously and its outcome arrives through a LiveData that the method returns at once. Every
 * method creates a fresh MutableLiveData, enqueues one Retrofit call, and sets at most one value
 * on it, from either onResponse or onFailure. Callers must therefore observe the instance they got
 * back, and they see nothing until that call completes. The class keeps no state between calls. A
 * missing body is replaced by an empty response of the same type that carries only the status
 * code. A transport failure yields an empty response marked with the exception message or with
 * code 500, depending on the method.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerRepository {

    // region Customer
    public MutableLiveData<ApiCustomersResponse> getCustomers(String accessToken) {

        // The LiveData starts with no value and is returned before the network call finishes; the
        // callback fills it in later.
        MutableLiveData<ApiCustomersResponse> data = new MutableLiveData<>();

        // enqueue runs the request off the calling thread and invokes the callback when it is
        // done. The callback uses setValue, which LiveData only accepts on the main thread, so
        // callbacks must be delivered there.
        Service.Fetcher.getInstance().getCustomers(accessToken).enqueue(new Callback<ApiCustomersResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiCustomersResponse> call, @NonNull Response<ApiCustomersResponse> response) {
                if (response != null) {
                    // Retrofit leaves body() null for non-2xx replies. A 404, for example,
                    // therefore produces an empty ApiCustomersResponse whose only content is code
                    // 404, while a 200 keeps the parsed list and gains code 200.
                    ApiCustomersResponse apiCustomersResponse = new ApiCustomersResponse();
                    if (response.body() != null) {
                        apiCustomersResponse = response.body();
                    }
                    // The status is stamped onto the object in both cases, so observers can branch
                    // on it without seeing the Retrofit Response.
                    apiCustomersResponse.setHttpCode(response.code());
                    data.setValue(apiCustomersResponse);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiCustomersResponse> call, @NonNull Throwable t) {
                // A transport failure, such as no connection, has no status code. Only the
                // exception message is recorded, so observers must look at the error message, not
                // the code, to detect this case.
                ApiCustomersResponse apiCustomersResponse = new ApiCustomersResponse();
                apiCustomersResponse.setHttpErrorMessage((t.getMessage()));
                data.setValue(apiCustomersResponse);
            }
        });

        return data;

    }

    public MutableLiveData<ApiCustomersResponse> getCustomers(String accessToken, String searchKey, String orderBy, String orderType) {

        // Same handling as the unfiltered overload. The search key and the two ordering strings are
        // passed to the service unchanged.
        MutableLiveData<ApiCustomersResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().getCustomers(accessToken, searchKey, orderBy, orderType).enqueue(new Callback<ApiCustomersResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiCustomersResponse> call, @NonNull Response<ApiCustomersResponse> response) {
                if (response != null) {
                    ApiCustomersResponse apiCustomersResponse = new ApiCustomersResponse();
                    if (response.body() != null) {
                        apiCustomersResponse = response.body();
                    }
                    apiCustomersResponse.setHttpCode(response.code());
                    data.setValue(apiCustomersResponse);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiCustomersResponse> call, @NonNull Throwable t) {
                ApiCustomersResponse apiCustomersResponse = new ApiCustomersResponse();
                apiCustomersResponse.setHttpErrorMessage((t.getMessage()));
                data.setValue(apiCustomersResponse);
            }
        });

        return data;
    }

    public MutableLiveData<ApiCustomerEndBalanceResponse> getEndBalances(String accessToken) {

        MutableLiveData<ApiCustomerEndBalanceResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().getCustomerEndBalances(accessToken).enqueue(new Callback<ApiCustomerEndBalanceResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiCustomerEndBalanceResponse> call, @NonNull Response<ApiCustomerEndBalanceResponse> response) {

                // This call branches on isSuccessful (any 2xx) and only then uses the parsed body
                // as is, recording the status through setCode rather than the setHttpCode used by
                // the list calls.
                if (response.isSuccessful()) {
                    response.body().setCode(response.code());
                    data.setValue(response.body());
                } else {
                    // For a non-2xx reply, such as 401, observers get an empty object whose code
                    // is 401.
                    ApiCustomerEndBalanceResponse apiResponse = new ApiCustomerEndBalanceResponse();
                    apiResponse.setCode(response.code());
                    data.setValue(apiResponse);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiCustomerEndBalanceResponse> call, @NonNull Throwable t) {
                ApiCustomerEndBalanceResponse apiResponse = new ApiCustomerEndBalanceResponse();
                // A transport failure is reported as code 500, the same value a server error
                // carries, so the two cannot be told apart by code alone.
                apiResponse.setCode(500);
                data.setValue(apiResponse);
            }
        });

        return data;
    }

    public MutableLiveData<ApiBooleanResponse> delete(String accessToken, Integer id) {

        MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().deleteCustomer(accessToken, id).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiBooleanResponse> call, @NonNull Response<ApiBooleanResponse> response) {

                // Starting from an empty response and swapping in the parsed body when present
                // means a completed reply without a body, such as a 404, is still delivered with
                // its status.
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
                // A transport failure is marked through setCode(500), a different setter from the
                // setHttpCode used for completed replies.
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }

    public MutableLiveData<ApiCustomerResponse> saveCustomer(String accessToken, CustomerModel customerModel) {

        MutableLiveData<ApiCustomerResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().saveCustomer(accessToken, customerModel).enqueue(new Callback<ApiCustomerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiCustomerResponse> call, @NonNull Response<ApiCustomerResponse> response) {

                ApiCustomerResponse apiCustomerResponse = null;

                if (response != null) {
                    // Falls back to an empty response when the body is missing (any non-2xx
                    // reply), then records the status code.
                    apiCustomerResponse = response.body() != null ? response.body() : new ApiCustomerResponse();
                    apiCustomerResponse.setHttpCode(response.code());
                }

                data.setValue(apiCustomerResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiCustomerResponse> call, @NonNull Throwable t) {
                ApiCustomerResponse response = new ApiCustomerResponse();
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }

    public MutableLiveData<ApiCustomerResponse> updateCustomer(String accessToken, CustomerModel customerModel) {

        MutableLiveData<ApiCustomerResponse> data = new MutableLiveData<>();

        // The id is read from the model and sent as a separate argument alongside the model
        // itself. customerModel must be non-null, because getId runs on the calling thread before
        // the request starts, and it must carry the id of the customer being edited.
        Service.Fetcher.getInstance().editCustomer(accessToken, customerModel, customerModel.getId()).enqueue(new Callback<ApiCustomerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiCustomerResponse> call, @NonNull Response<ApiCustomerResponse> response) {

                ApiCustomerResponse apiCustomerResponse = null;

                if (response != null) {
                    // Uses the same fallback as saveCustomer, but here the status code is written
                    // after the null check rather than inside it.
                    apiCustomerResponse = response.body() != null ? response.body() : new ApiCustomerResponse();
                }

                apiCustomerResponse.setHttpCode(response.code());
                data.setValue(apiCustomerResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiCustomerResponse> call, @NonNull Throwable t) {
                ApiCustomerResponse response = new ApiCustomerResponse();
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }
    // endregion
}
