/*
 * Wraps customer-account requests made through Service.Fetcher.getInstance(): search, bill
 * payment, delete, recalculation and two file downloads. Each method returns a new MutableLiveData
 * immediately and sets it once the enqueued Retrofit callback runs. The JSON calls report outcomes
 * through code or httpCode as in AccountRepository, using 500 when no response arrived. The
 * download methods wrap the raw OkHttp ResponseBody in an ApiDownloadFileResponse, and the
 * observer must read and close that stream.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerPaidResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerPaid;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no fields; every request gets its own LiveData and callback.
 */
public class CustomerAccountRepository {

    /**
     * Posts the search model with the token; the code field carries the HTTP status, for example
     * 200 with results or 404 on an empty object.
     */
    public MutableLiveData<ApiCustomerAccountSearchModel> getCustomerAccounts(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel) {
        final MutableLiveData<ApiCustomerAccountSearchModel> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCustomerAccounts(token,customerAccountRequestSearchModel).enqueue(new Callback<ApiCustomerAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiCustomerAccountSearchModel> call, Response<ApiCustomerAccountSearchModel> response) {
                if (response.isSuccessful()) {
                    // A 2xx keeps the parsed search result and writes the HTTP code into its code
                    // field.
                    response.body().setCode(response.code());
                    data.setValue(response.body());
                } else {
                    ApiCustomerAccountSearchModel searchModel = new ApiCustomerAccountSearchModel();
                    searchModel.setCode(response.code());
                    data.setValue(searchModel);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomerAccountSearchModel> call, Throwable t) {
                ApiCustomerAccountSearchModel searchModel = new ApiCustomerAccountSearchModel();
                searchModel.setCode(500);
                data.setValue(searchModel);
            }
        });
        return data;
    }

    /**
     * Body-or-empty shape: a non-2xx reply yields an empty ApiCustomerPaidResponse carrying only
     * httpCode, since Retrofit does not parse error bodies into body().
     */
    public MutableLiveData<ApiCustomerPaidResponse> payBill(String token, CustomerPaid customerPaid) {
        final MutableLiveData<ApiCustomerPaidResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().payBill(token, customerPaid).enqueue(new Callback<ApiCustomerPaidResponse>() {
            @Override
            public void onResponse(Call<ApiCustomerPaidResponse> call, Response<ApiCustomerPaidResponse> response) {
                ApiCustomerPaidResponse result = new ApiCustomerPaidResponse();
                if (response.body() != null) {
                    result = response.body();
                }
                result.setHttpCode(response.code());
                data.setValue(result);
            }

            @Override
            public void onFailure(Call<ApiCustomerPaidResponse> call, Throwable t) {
                ApiCustomerPaidResponse result = new ApiCustomerPaidResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Deletes the customer account by id; the outcome is in httpCode for any reply, or code 500 on
     * transport failure.
     */
    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer customerId) {
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().deleteCustomerAccount(token, customerId).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                ApiBooleanResponse result = new ApiBooleanResponse();
                if (response.body() != null) {
                    result = response.body();
                }
                result.setHttpCode(response.code());
                data.setValue(result);
            }

            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                ApiBooleanResponse result = new ApiBooleanResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Same contract as delete, asking the server to recalculate the accounts of that customer.
     */
    public MutableLiveData<ApiBooleanResponse> recalculateCustomerAccounts(String token, Integer customerId) {
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().recalculateCustomerAccounts(token, customerId).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                ApiBooleanResponse result = new ApiBooleanResponse();
                if (response.body() != null) {
                    result = response.body();
                }
                result.setHttpCode(response.code());
                data.setValue(result);
            }

            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                ApiBooleanResponse result = new ApiBooleanResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Observers get an ApiDownloadFileResponse whose code is 200 with the response stream
     * attached, or the HTTP code or 500 with no stream.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadCustomerAccountInvoice(String token, Integer customerId) {
        final MutableLiveData<ApiDownloadFileResponse> data = new MutableLiveData<>();
        // Created before enqueue and declared final so the anonymous callback can capture and fill
        // it.
        final ApiDownloadFileResponse apiDownloadFileResponse = new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadCustomerAccountInvoice(token, customerId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Any 2xx status, even 201 or 204, is reported as 200, so callers cannot see
                    // which success code the server sent.
                    apiDownloadFileResponse.setCode(200);
                    // The ResponseBody is an open OkHttp stream; whoever observes the LiveData
                    // must read it, for example into a file, and then close it.
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                } else {
                    apiDownloadFileResponse.setCode(response.code());
                    data.setValue(apiDownloadFileResponse);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No stream is attached on failure, so observers must check code before calling
                // getResponseBody.
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });
        return data;
    }

    /**
     * Same download contract as downloadCustomerAccountInvoice, but sends the search model so the
     * server can build the file from those filters.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadCustomerAccount(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel) {
        final MutableLiveData<ApiDownloadFileResponse> data = new MutableLiveData<>();
        final ApiDownloadFileResponse apiDownloadFileResponse = new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadCustomerAccount(token, customerAccountRequestSearchModel).enqueue(new Callback<ResponseBody>() {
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
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });
        return data;
    }

}
