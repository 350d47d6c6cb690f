/*
 * Wraps the purchase endpoints of the shared Service.Fetcher client, along with a product list
 * lookup and file downloads for invoices and purchase reports. Each method enqueues one Retrofit
 * call and returns a new MutableLiveData at once. The callback later sets a single value on it, so
 * observers see nothing until the request completes. JSON replies arrive as the parsed body, or as
 * an empty object of the same type when no body comes back, with the HTTP status set through
 * setHttpCode. Transport failures become an empty object marked with setCode(500). The download
 * methods wrap the raw ResponseBody in an ApiDownloadFileResponse whose code is 200 for any 2xx
 * reply and the real status otherwise.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiPurchaseResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseRepository {

    // region Purchase
    public MutableLiveData<ApiPurchaseResponse> getPurchase(String accessToken, Integer id) {

        // Returned empty; the callback sets its value through setValue, which LiveData only
        // accepts on the main thread.
        MutableLiveData<ApiPurchaseResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().getPurchase(accessToken, id).enqueue(new Callback<ApiPurchaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiPurchaseResponse> call, @NonNull Response<ApiPurchaseResponse> response) {
                // Retrofit leaves body() null for non-2xx replies. A 404 for an unknown id, for
                // example, therefore arrives as an empty ApiPurchaseResponse carrying HTTP code
                // 404.
                ApiPurchaseResponse apiPurchaseResponse = new ApiPurchaseResponse();

                if (response.body() != null) {
                    apiPurchaseResponse = response.body();
                }

                apiPurchaseResponse.setHttpCode(response.code());
                data.setValue(apiPurchaseResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiPurchaseResponse> call, @NonNull Throwable t) {
                ApiPurchaseResponse response = new ApiPurchaseResponse();
                // A transport failure is marked with 500 through setCode rather than setHttpCode,
                // so success and failure paths record the status through different setters.
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;

    }

    public MutableLiveData<ApiPurchaseResponse> savePurchase(String accessToken, PurchaseModel purchase) {
        MutableLiveData<ApiPurchaseResponse> data = new MutableLiveData<>();

        // The whole PurchaseModel is sent as the request payload. The reply is handled like
        // getPurchase, so a rejected save, such as a 400, reaches observers as an empty object
        // with code 400.
        Service.Fetcher.getInstance().savePurchase(accessToken, purchase).enqueue(new Callback<ApiPurchaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiPurchaseResponse> call, @NonNull Response<ApiPurchaseResponse> response) {

                ApiPurchaseResponse apiPurchaseResponse = new ApiPurchaseResponse();

                if (response.body() != null) {
                    apiPurchaseResponse = response.body();
                }

                apiPurchaseResponse.setHttpCode(response.code());

                data.setValue(apiPurchaseResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiPurchaseResponse> call, @NonNull Throwable t) {
                ApiPurchaseResponse response = new ApiPurchaseResponse();
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }

    public MutableLiveData<ApiTotalsResponse> getPurchaseTotals(String accessToken, PurchaseSearchModel purchaseSearchModel) {

        MutableLiveData<ApiTotalsResponse> data = new MutableLiveData<>();

        // The totals come from the server, filtered by purchaseSearchModel. This method only
        // relays the reply, defaulting to an empty ApiTotalsResponse with the status when no body
        // is parsed.
        Service.Fetcher.getInstance().getPurchaseTotals(accessToken, purchaseSearchModel).enqueue(new Callback<ApiTotalsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiTotalsResponse> call, @NonNull Response<ApiTotalsResponse> response) {
                ApiTotalsResponse apiTotalsResponse = new ApiTotalsResponse();
                if (response.body() != null) {
                    apiTotalsResponse = response.body();
                }
                apiTotalsResponse.setHttpCode(response.code());
                data.setValue(apiTotalsResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiTotalsResponse> call, @NonNull Throwable t) {
                ApiTotalsResponse apiTotalsResponse = new ApiTotalsResponse();
                // A failure carries no totals, only code 500, so observers must check the code
                // before reading any amounts.
                apiTotalsResponse.setCode(500);
                data.setValue(apiTotalsResponse);
            }
        });

        return data;
    }

    public MutableLiveData<ApiBooleanResponse> deletePurchase(String accessToken, Integer id) {

        MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().deletePurchase(accessToken, id).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiBooleanResponse> call, @NonNull Response<ApiBooleanResponse> response) {

                // Starting from an empty object means a reply without a body, such as a 404, still
                // reaches the observer with its status.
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
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }
    // endregion

    // region Product
    public MutableLiveData<ApiProductsResponse> getProduct(String accessToken) {

        // Requests the whole product list through getProducts and takes no id or filter. Failures
        // here are marked with code 500 rather than with an exception message.
        MutableLiveData<ApiProductsResponse> data = new MutableLiveData<>();

        Service.Fetcher.getInstance().getProducts(accessToken).enqueue(new Callback<ApiProductsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiProductsResponse> call, @NonNull Response<ApiProductsResponse> response) {
                ApiProductsResponse apiProductsResponse = new ApiProductsResponse();

                if (response.body() != null) {
                    apiProductsResponse = response.body();
                }

                apiProductsResponse.setHttpCode(response.code());
                data.setValue(apiProductsResponse);
            }

            @Override
            public void onFailure(@NonNull Call<ApiProductsResponse> call, @NonNull Throwable t) {
                ApiProductsResponse response = new ApiProductsResponse();
                response.setCode(500);
                data.setValue(response);
            }
        });

        return data;
    }
    // endregion

    public MutableLiveData<ApiDownloadFileResponse> downloadInvoice(String accessToken, Integer id) {

        MutableLiveData<ApiDownloadFileResponse> data = new MutableLiveData<>();

        // A single response object per call is captured by the callback and filled by whichever of
        // onResponse or onFailure Retrofit invokes; it invokes only one of them.
        final ApiDownloadFileResponse apiDownloadFileResponse = new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadPurchaseInvoice(accessToken, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Any 2xx reply is recorded as 200, so a 206 becomes 200. The ResponseBody is
                // handed over unread, for the observer to consume and close.
                if (response.isSuccessful()) {
                    apiDownloadFileResponse.setCode(200);
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                } else {
                    // A non-2xx reply keeps its own status, such as 404, and leaves the response
                    // body unset.
                    apiDownloadFileResponse.setCode(response.code());
                    data.setValue(apiDownloadFileResponse);
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A transport failure uses 500, the same code a server error would produce.
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });

        return data;
    }

    public MutableLiveData<ApiDownloadFileResponse> downloadPurchasesReport(String accessToken, PurchaseSearchModel purchaseSearchModel) {

        MutableLiveData<ApiDownloadFileResponse> data = new MutableLiveData<>();

        final ApiDownloadFileResponse apiDownloadFileResponse = new ApiDownloadFileResponse();
        // Uses the same handling as downloadInvoice, but the report is selected by the filters in
        // purchaseSearchModel instead of by a single id.
        Service.Fetcher.getInstance().downloadPurchasesReport(accessToken, purchaseSearchModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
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
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });

        return data;
    }

    public MutableLiveData<ApiDownloadFileResponse> downloadCollectedPurchasesReport(String accessToken, PurchaseSearchModel purchaseSearchModel) {

        MutableLiveData<ApiDownloadFileResponse> data = new MutableLiveData<>();

        final ApiDownloadFileResponse apiDownloadFileResponse = new ApiDownloadFileResponse();
        // Follows the same flow as the purchases report, sent to the collected purchases report
        // endpoint with the same kind of search model.
        Service.Fetcher.getInstance().downloadCollectedPurchasesReport(accessToken, purchaseSearchModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    apiDownloadFileResponse.setCode(200);
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                } else {
                    apiDownloadFileResponse.setCode(response.code());
                    // A non-2xx reply keeps its own status and leaves the body unset, as in the
                    // other downloads.
                    data.setValue(apiDownloadFileResponse);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });

        return data;
    }
}
