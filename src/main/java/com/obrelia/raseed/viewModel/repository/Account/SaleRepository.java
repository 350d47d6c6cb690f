/*
 * Wraps the sale-bill and product endpoints of the service object from
 * Service.Fetcher.getInstance() as asynchronous calls. Each method returns a new MutableLiveData
 * immediately and posts one result when Retrofit calls back. The JSON endpoints follow one
 * pattern: use the body if present, otherwise a fresh object, and stamp it with the HTTP status
 * through setHttpCode. A call that fails with no reply instead gets 500 through setCode. The
 * download endpoints wrap the raw ResponseBody in an ApiDownloadFileResponse together with a
 * status code, and there is no shared state or required call order.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSaleBillSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSaleBillResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.ReturnSalesBill;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;
import com.obrelia.raseed.model.Entities.SearchModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaleRepository {

    /***
     * get sale bill
     * @param token
     * @param saleBillKeyId
     * @return ApiSaleBillResponse
     */
    public MutableLiveData<ApiSaleBillResponse> getSaleBill(String token, Integer saleBillKeyId){
        // The returned LiveData stays empty until the request completes. An observer that attaches
        // after completion still receives the result, because LiveData delivers its latest value
        // to each new active observer.
        final MutableLiveData<ApiSaleBillResponse> data=new MutableLiveData<>();

        Service.Fetcher.getInstance().getSaleBill(token, saleBillKeyId).enqueue(new Callback<ApiSaleBillResponse>() {
            @Override
            public void onResponse(Call<ApiSaleBillResponse> call, Response<ApiSaleBillResponse> response) {
                ApiSaleBillResponse apiSaleBillResponse = new ApiSaleBillResponse();
                // Retrofit gives a body only for 2xx replies that have content. So a 200 posts the
                // server's object with HTTP code 200, while a 404 posts a fresh
                // ApiSaleBillResponse with no bill data and HTTP code 404.
                if(response.body() != null)
                    apiSaleBillResponse = response.body();
                apiSaleBillResponse.setHttpCode(response.code());
                data.setValue(apiSaleBillResponse);
            }
            @Override
            public void onFailure(Call<ApiSaleBillResponse> call, Throwable t) {
                // With no reply, 500 goes into the code field rather than the HTTP code field used
                // in onResponse. An observer that needs to tell the outcomes apart must read both
                // fields.
                ApiSaleBillResponse apiSaleBillResponse=new ApiSaleBillResponse();
                apiSaleBillResponse.setCode(500);
                data.setValue(apiSaleBillResponse);
            }
        });

        return data;
    }

    /***
     * get sale bills totals
     * @param token
     * @param saleBillSearchModel
     * @return
     */
    public MutableLiveData<ApiTotalsResponse> getSaleBillTotals(String token, SaleBillSearchModel saleBillSearchModel){
        final MutableLiveData<ApiTotalsResponse> data= new MutableLiveData<>();
        // Requests totals for the filters in saleBillSearchModel. The result is the server's
        // object when a body arrives, otherwise an empty ApiTotalsResponse stamped only with the
        // status.
        Service.Fetcher.getInstance().getSaleBillsTotals(token, saleBillSearchModel).enqueue(new Callback<ApiTotalsResponse>() {
            @Override
            public void onResponse(Call<ApiTotalsResponse> call, Response<ApiTotalsResponse> response) {
                ApiTotalsResponse apiTotalsResponse = new ApiTotalsResponse();
                if (response.body() != null)
                    apiTotalsResponse = response.body();
                apiTotalsResponse.setHttpCode(response.code());
                data.setValue(apiTotalsResponse);
            }
            @Override
            public void onFailure(Call<ApiTotalsResponse> call, Throwable t) {
                ApiTotalsResponse apiTotalsResponse=new ApiTotalsResponse();
                // Like the other JSON methods in this class, the failure path uses setCode, while
                // the reply path above uses setHttpCode.
                apiTotalsResponse.setCode(500);
                data.setValue(apiTotalsResponse);
            }
        });
        return data;
    }

    /***
     * save sale bill
     * @param token
     * @param saleBillModel
     * @return ApiSaleBillResponse
     */
    public MutableLiveData<ApiSaleBillResponse> saveSaleBill(String token, SaleBillModel saleBillModel){
        final MutableLiveData<ApiSaleBillResponse> data=new MutableLiveData<>();
        // saleBillModel is not checked here. A bill the server rejects comes back as a fresh
        // object with no bill data and a non-2xx HTTP code, for example 400.
        Service.Fetcher.getInstance().saveSaleBill(token, saleBillModel).enqueue(new Callback<ApiSaleBillResponse>() {
            @Override
            public void onResponse(Call<ApiSaleBillResponse> call, Response<ApiSaleBillResponse> response) {
                ApiSaleBillResponse apiSaleBillResponse = new ApiSaleBillResponse();
                if(response.body() != null)
                    apiSaleBillResponse = response.body();
                apiSaleBillResponse.setHttpCode(response.code());
                data.setValue(apiSaleBillResponse);
            }
            @Override
            public void onFailure(Call<ApiSaleBillResponse> call, Throwable t) {
                ApiSaleBillResponse apiSaleBillResponse=new ApiSaleBillResponse();
                apiSaleBillResponse.setCode(500);
                data.setValue(apiSaleBillResponse);
            }
        });
        return data;
    }

    /***
     * save return sale bills
     * @param token
     * @param returnSalesBill
     * @return ApiSaleBillResponse
     */
    public MutableLiveData<ApiSaleBillResponse> returnSaleBill(String token, ReturnSalesBill returnSalesBill){
        final MutableLiveData<ApiSaleBillResponse> data=new MutableLiveData<>();
        // Handled the same way as saveSaleBill. A rejected return arrives as a fresh
        // ApiSaleBillResponse whose only value set here is the HTTP status.
        Service.Fetcher.getInstance().returnSaleBill(token, returnSalesBill).enqueue(new Callback<ApiSaleBillResponse>() {
            @Override
            public void onResponse(Call<ApiSaleBillResponse> call, Response<ApiSaleBillResponse> response) {
                ApiSaleBillResponse apiSaleBillResponse = new ApiSaleBillResponse();
                if(response.body() != null)
                    apiSaleBillResponse = response.body();
                apiSaleBillResponse.setHttpCode(response.code());
                data.setValue(apiSaleBillResponse);
            }
            @Override
            public void onFailure(Call<ApiSaleBillResponse> call, Throwable t) {
                ApiSaleBillResponse apiSaleBillResponse=new ApiSaleBillResponse();
                apiSaleBillResponse.setCode(500);
                data.setValue(apiSaleBillResponse);
            }
        });
        return data;
    }

    /***
     * delete sale bill
     * @param token
     * @param saleBillKeyId
     * @return ApiBooleanResponse
     */
    public MutableLiveData<ApiBooleanResponse> deleteSaleBill(String token, Integer saleBillKeyId){
        final MutableLiveData<ApiBooleanResponse> data=new MutableLiveData<>();
        // The boolean result comes only from the server body. For a non-2xx reply the posted
        // object is fresh, so its result field holds the class default, and the HTTP code must be
        // checked before the boolean is trusted.
        Service.Fetcher.getInstance().deleteSaleBill(token, saleBillKeyId).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                ApiBooleanResponse apiBooleanResponse = new ApiBooleanResponse();
                if(response.body() != null)
                    apiBooleanResponse = response.body();
                apiBooleanResponse.setHttpCode(response.code());
                data.setValue(apiBooleanResponse);
            }
            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                ApiBooleanResponse apiBooleanResponse=new ApiBooleanResponse();
                apiBooleanResponse.setCode(500);
                data.setValue(apiBooleanResponse);
            }
        });
        return data;
    }

    /***
     * download sale bill invoice
     * @param token
     * @param saleBillKeyId
     * @return ApiDownloadFileResponse
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadInvoice(String token, Integer saleBillKeyId){
        final MutableLiveData<ApiDownloadFileResponse> data=new MutableLiveData<>();
        // Created before enqueue and written by the single callback Retrofit runs for this call,
        // then posted once.
        final ApiDownloadFileResponse apiDownloadFileResponse=new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadSaleBillInvoice(token, saleBillKeyId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx status, for example 201, is recorded as 200. The ResponseBody is handed
                // on unread, so the observer owns it and must read and close it; for an empty
                // reply it can be null.
                if (response.isSuccessful()) {
                    apiDownloadFileResponse.setCode(200);
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                }
                else {
                    // Only the status is kept. Retrofit's errorBody() is not read, so any server
                    // error message is lost.
                    apiDownloadFileResponse.setCode(response.code());
                    data.setValue(apiDownloadFileResponse);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Here 500 means no reply arrived at all, for example a timeout or no connection.
                // By code alone, this cannot be told apart from a real 500 from the server.
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });
        return data;
    }


    /***
     * get collected sale bills
     * @param token
     * @param searchModel
     * @return ApiCollectedSaleBillSearchModel
     */
    public MutableLiveData<ApiCollectedSaleBillSearchModel> getCollectedSaleBill(String token, SearchModel searchModel){
        final MutableLiveData<ApiCollectedSaleBillSearchModel> data=new MutableLiveData<>();
        // searchModel is passed through unchanged. The result follows the same rule: the body when
        // present, otherwise a fresh object, stamped with the HTTP status.
        Service.Fetcher.getInstance().getCollectedSaleBill(token, searchModel).enqueue(new Callback<ApiCollectedSaleBillSearchModel>() {
            @Override
            public void onResponse(Call<ApiCollectedSaleBillSearchModel> call, Response<ApiCollectedSaleBillSearchModel> response) {
                ApiCollectedSaleBillSearchModel apiCollectedSaleBillSearchModel = new ApiCollectedSaleBillSearchModel();
                if(response.body() != null)
                    apiCollectedSaleBillSearchModel = response.body();
                apiCollectedSaleBillSearchModel.setHttpCode(response.code());
                data.setValue(apiCollectedSaleBillSearchModel);
            }
            @Override
            public void onFailure(Call<ApiCollectedSaleBillSearchModel> call, Throwable t) {
                ApiCollectedSaleBillSearchModel apiCollectedSaleBillSearchModel=new ApiCollectedSaleBillSearchModel();
                // The failure path stores 500 through setCode, unlike the setHttpCode call used
                // for replies above.
                apiCollectedSaleBillSearchModel.setCode(500);
                data.setValue(apiCollectedSaleBillSearchModel);
            }
        });

        return data;
    }

    /***
     * get all products
     * @param token
     * @return ApiProductsResponse
     */
    public MutableLiveData<ApiProductsResponse> getProduct(String token){
        final MutableLiveData<ApiProductsResponse> data=new MutableLiveData<>();
        // Takes only the token. With a non-2xx reply the observer gets a fresh ApiProductsResponse
        // that holds just the HTTP code.
        Service.Fetcher.getInstance().getProducts(token).enqueue(new Callback<ApiProductsResponse>() {
            @Override
            public void onResponse(Call<ApiProductsResponse> call, Response<ApiProductsResponse> response) {
                ApiProductsResponse apiProductsResponse = new ApiProductsResponse();
                if(response.body() != null)
                    apiProductsResponse = response.body();
                apiProductsResponse.setHttpCode(response.code());
                data.setValue(apiProductsResponse);
            }
            @Override
            public void onFailure(Call<ApiProductsResponse> call, Throwable t) {
                ApiProductsResponse apiProductsResponse=new ApiProductsResponse();
                apiProductsResponse.setCode(500);
                data.setValue(apiProductsResponse);
            }
        });
        return data;
    }

    /**
     * Fetches a report file for the sale-bill filters in requestModel. It is handled like
     * downloadInvoice: 200 for any 2xx, and the unread body is passed to the observer.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadSalesReport(String token, SaleBillSearchModel requestModel){
        final MutableLiveData<ApiDownloadFileResponse> data=new MutableLiveData<>();
        final ApiDownloadFileResponse apiDownloadFileResponse=new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadSalesReport(token, requestModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    apiDownloadFileResponse.setCode(200);
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                }
                else {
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

    /**
     * Uses the same request model type and the same handling as downloadSalesReport; only the
     * endpoint differs.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadCollectedSalesReport(String token, SaleBillSearchModel requestModel){
        final MutableLiveData<ApiDownloadFileResponse> data=new MutableLiveData<>();
        final ApiDownloadFileResponse apiDownloadFileResponse=new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadCollectedSalesReport(token, requestModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // A 2xx reply becomes code 200 with the raw body attached. The observer should
                    // check for a null body before writing it to a file.
                    apiDownloadFileResponse.setCode(200);
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                }
                else {
                    apiDownloadFileResponse.setCode(response.code());
                    data.setValue(apiDownloadFileResponse);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Code 500 comes with no response body, so the observer must check the code before
                // using the body.
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });
        return data;
    }
}
