/*
 * Runs asynchronous Retrofit calls against the supplier-account endpoints of
 * Service.Fetcher.getInstance(). Each method returns a new MutableLiveData that receives exactly
 * one value when its call ends. There are three result shapes. The search method keeps a server
 * body only on a 2xx reply and stores the status with setCode. The pay, delete and recalculate
 * methods keep any body and store the status with setHttpCode. The download methods wrap the raw
 * ResponseBody with a code that is 200 for any 2xx. Every call that ends with no reply posts 500
 * through setCode, no state is shared between calls, and each observer sees only its own request.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierPaidResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierPaid;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupplierAccountRepository {

    /***
     * get suppliers list
     * @param token
     * @return ApiSupplierAccountSearchModel
     */
    public MutableLiveData<ApiSupplierAccountSearchModel> getSupplierAccounts(String token, SupplierAccountRequestSearchModel supplierAccountRequestSearch){
        // The LiveData holds no value until the enqueued call returns, so callers must observe it
        // rather than read it right away.
        final MutableLiveData<ApiSupplierAccountSearchModel> data=new MutableLiveData<>();

        Service.Fetcher.getInstance().getSupplierAccounts(token, supplierAccountRequestSearch).enqueue(new Callback<ApiSupplierAccountSearchModel>() {
            @Override
            public void onResponse(Call<ApiSupplierAccountSearchModel> call, Response<ApiSupplierAccountSearchModel> response) {
                // Requiring both success and a body avoids a NullPointerException on setCode and
                // keeps server data only for 2xx replies. For example, a 401 posts a fresh object
                // with code 401.
                if (response.isSuccessful() && response.body() != null) {
                    response.body().setCode(response.code());
                    data.setValue(response.body());
                }else{
                    // Retrofit gives a null body() for a non-2xx reply and an empty 2xx one, so a
                    // fresh object is posted carrying only the status.
                    ApiSupplierAccountSearchModel apiSupplierAccountSearchModel = new ApiSupplierAccountSearchModel();
                    apiSupplierAccountSearchModel.setCode(response.code());
                    data.setValue(apiSupplierAccountSearchModel);
                }
            }
            @Override
            public void onFailure(Call<ApiSupplierAccountSearchModel> call, Throwable t) {
                // No reply reached the app. The 500 is chosen here, so a dropped connection and a
                // real server 500 look the same to observers.
                ApiSupplierAccountSearchModel apiSupplierAccountSearchModel =new ApiSupplierAccountSearchModel();
                apiSupplierAccountSearchModel.setCode(500);
                data.setValue(apiSupplierAccountSearchModel);
            }
        });

        return data;
    }

    /***
     * save pay purchase
     * @param token
     * @param supplierPaid
     * @return ApiSupplierPaidResponse
     */
    public MutableLiveData<ApiSupplierPaidResponse> payPurchase(String token, SupplierPaid supplierPaid){
        final MutableLiveData<ApiSupplierPaidResponse> data= new MutableLiveData<>();
        // supplierPaid is sent as given. The reply body is kept whenever present and stamped with
        // the HTTP status; a rejected payment posts a fresh object with only its non-2xx code.
        Service.Fetcher.getInstance().payPurchase(token, supplierPaid).enqueue(new Callback<ApiSupplierPaidResponse>() {
            @Override
            public void onResponse(Call<ApiSupplierPaidResponse> call, Response<ApiSupplierPaidResponse> response) {
                ApiSupplierPaidResponse apiSupplierPaidResponse = new ApiSupplierPaidResponse();
                if(response.body() != null)
                    apiSupplierPaidResponse = response.body();
                apiSupplierPaidResponse.setHttpCode(response.code());
                data.setValue(apiSupplierPaidResponse);
            }
            @Override
            public void onFailure(Call<ApiSupplierPaidResponse> call, Throwable t) {
                ApiSupplierPaidResponse apiSupplierPaidResponse = new ApiSupplierPaidResponse();
                // The failure path stores 500 through setCode while replies use setHttpCode, so an
                // observer must read both fields to tell the outcomes apart.
                apiSupplierPaidResponse.setCode(500);
                data.setValue(apiSupplierPaidResponse);
            }
        });
        return data;
    }

    /***
     * delete
     * @param token
     * @param suppliersAccountKeyId
     * @return ApiBooleanResponse
     */
    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer suppliersAccountKeyId){
        final MutableLiveData<ApiBooleanResponse> data=new MutableLiveData<>();
        // On a 2xx reply the posted value is the server's boolean body. Otherwise it is a fresh
        // ApiBooleanResponse carrying only the HTTP status, so the code must be checked before the
        // boolean.
        Service.Fetcher.getInstance().deleteSupplierAccount(token, suppliersAccountKeyId).enqueue(new Callback<ApiBooleanResponse>() {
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
     * view invoice purchase
     * @param token
     * @param suppliersAccountKeyId
     * @return ApiDownloadFileResponse
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadInvoice(String token, Integer suppliersAccountKeyId){
        final MutableLiveData<ApiDownloadFileResponse> data=new MutableLiveData<>();
        // One result object is filled by whichever callback runs. Retrofit calls exactly one of
        // them per call, so the object is set and posted once.
        final ApiDownloadFileResponse apiDownloadFileResponse=new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadSupplierAccountInvoice(token, suppliersAccountKeyId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx is stored as 200 with the unread ResponseBody, which the observer must
                // read and close. A non-2xx reply keeps its own code, for example 404, and gets no
                // body.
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

    /***
     * generate report
     * @param token
     * @param requestSearchModel
     * @return ApiDownloadFileResponse
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadSupplierAccount(String token, SupplierAccountRequestSearchModel requestSearchModel){
        final MutableLiveData<ApiDownloadFileResponse> data=new MutableLiveData<>();
        final ApiDownloadFileResponse apiDownloadFileResponse=new ApiDownloadFileResponse();
        // Fetches a report for the filters in requestSearchModel and handles the result the same
        // way as downloadInvoice, including 200 for any 2xx.
        Service.Fetcher.getInstance().downloadSupplierAccount(token, requestSearchModel).enqueue(new Callback<ResponseBody>() {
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

    /***
     * re-calculate suppliers accounts
     * @param token
     * @param supplierKeyID
     * @return ApiBooleanResponse
     */
    public MutableLiveData<ApiBooleanResponse> recalculateSupplierAccounts(String token, Integer supplierKeyID){
        final MutableLiveData<ApiBooleanResponse> data=new MutableLiveData<>();
        // Sends supplierKeyID to the recalculation endpoint. The returned boolean is meaningful
        // only when the HTTP code is 2xx, because any other reply posts a fresh object.
        Service.Fetcher.getInstance().recalculateSupplierAccounts(token, supplierKeyID).enqueue(new Callback<ApiBooleanResponse>() {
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
                ApiBooleanResponse apiBooleanResponse =new ApiBooleanResponse();
                // The failure path stores 500 through setCode, unlike the setHttpCode call in
                // onResponse above.
                apiBooleanResponse.setCode(500);
                data.setValue(apiBooleanResponse);
            }
        });
        return data;
    }

}
