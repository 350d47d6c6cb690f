/*
 * Runs asynchronous Retrofit requests for safe-account data through the service object from
 * Service.Fetcher.getInstance(). Each method returns a new MutableLiveData at once, before the
 * request finishes, and the callback later posts exactly one value into it: either the server's
 * object or a placeholder that carries only a status code. Methods share no state. Each call
 * builds its own request and LiveData, so observers of an earlier call never see later results.
 * Calls that end without any HTTP reply are reported as code 500, which looks the same as a real
 * 500 from the server.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSafeAccountsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SafeAccountRequestSearchModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SafeAccountRepository {

    /***
     *
     * @param token
     * @return ApiSafeAccountsResponse
     */
    public MutableLiveData<ApiSafeAccountsResponse> getLast5 (String token){
        // The LiveData has no value until the enqueued call completes. On Android, Retrofit runs
        // callbacks on the main thread, which is where setValue must be called.
        final MutableLiveData<ApiSafeAccountsResponse> data=new MutableLiveData<>();
        Service.Fetcher.getInstance().getLast5SafeAccounts(token).enqueue(new Callback<ApiSafeAccountsResponse>() {
            @Override
            public void onResponse(Call<ApiSafeAccountsResponse> call, Response<ApiSafeAccountsResponse> response) {
                // isSuccessful covers codes 200 to 299. The null check is still needed because a
                // 2xx reply can carry no body, and calling setCode on a null body would throw a
                // NullPointerException.
                if (response.isSuccessful() && response.body() != null) {
                    response.body().setCode(response.code());
                    data.setValue(response.body());
                }else {
                    // Retrofit leaves body() null for a non-2xx reply and an empty 2xx one, so a
                    // fresh object is posted that carries only the status.
                    ApiSafeAccountsResponse apiSafeAccountsResponse = new ApiSafeAccountsResponse();
                    apiSafeAccountsResponse.setCode(response.code());
                    data.setValue(apiSafeAccountsResponse);
                }
            }
            @Override
            public void onFailure(Call<ApiSafeAccountsResponse> call, Throwable t) {
                // Reached when no HTTP reply was produced, for example no connection or a body
                // that could not be read. 500 is stored in the code field, and no data fields are
                // filled.
                ApiSafeAccountsResponse apiSafeAccountsResponse=new ApiSafeAccountsResponse();
                apiSafeAccountsResponse.setCode(500);
                data.setValue(apiSafeAccountsResponse);
            }
        });

        return data;
    }

    public MutableLiveData<ApiTotalsResponse> getTotals (String token, SafeAccountRequestSearchModel requestSearchModel){
        // Unlike getLast5, this keeps the body whenever one is present and does not check
        // isSuccessful. Because Retrofit gives no body outside 2xx, a 404 posts a fresh
        // ApiTotalsResponse with HTTP code 404.
        final MutableLiveData<ApiTotalsResponse> data=new MutableLiveData<>();
        Service.Fetcher.getInstance().getSafeAccountTotals(token,requestSearchModel).enqueue(new Callback<ApiTotalsResponse>() {
            @Override
            public void onResponse(Call<ApiTotalsResponse> call, Response<ApiTotalsResponse> response) {
                ApiTotalsResponse apiTotalsResponse = new ApiTotalsResponse();
                if(response.body() != null)
                    apiTotalsResponse = response.body();
                // The status goes into the HTTP-code field here and in onFailure, while getLast5
                // uses setCode. Observers of each method must read the matching field.
                apiTotalsResponse.setHttpCode(response.code());
                data.setValue(apiTotalsResponse);
            }
            @Override
            public void onFailure(Call<ApiTotalsResponse> call, Throwable t) {
                ApiTotalsResponse totalsResponse = new ApiTotalsResponse();
                totalsResponse.setHttpCode(500);
                data.setValue(totalsResponse);
            }
        });

        return data;
    }

    public MutableLiveData<ApiDownloadFileResponse> downloadSafeAccounts (String token, SafeAccountRequestSearchModel requestSearchModel){
        final MutableLiveData<ApiDownloadFileResponse> data=new MutableLiveData<>();
        // Created before enqueue and filled in by whichever callback runs. Retrofit calls exactly
        // one of onResponse or onFailure per call, so this object is written and posted once.
        final ApiDownloadFileResponse apiDownloadFileResponse=new ApiDownloadFileResponse();
        Service.Fetcher.getInstance().downloadSafeAccounts(token,requestSearchModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every 2xx status is recorded as 200, so a 201 reply posts code 200. The
                // ResponseBody is passed on unread: the observer owns it and must read and close
                // it, and it can be null for an empty reply.
                if (response.isSuccessful()) {
                    apiDownloadFileResponse.setCode(200);
                    apiDownloadFileResponse.setResponseBody(response.body());
                    data.setValue(apiDownloadFileResponse);
                }
                else {
                    // The error body is not attached, so only the status (for example 403) reaches
                    // the observer.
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

    public MutableLiveData<ApiDownloadFileResponse> downloadCollectedSafeAccounts (String token, SafeAccountRequestSearchModel requestSearchModel){
        final MutableLiveData<ApiDownloadFileResponse> data=new MutableLiveData<>();
        final ApiDownloadFileResponse apiDownloadFileResponse=new ApiDownloadFileResponse();
        // Same flow as downloadSafeAccounts, with the same search model, sent to the
        // collected-accounts endpoint.
        Service.Fetcher.getInstance().downloadCollectedSafeAccounts(token,requestSearchModel).enqueue(new Callback<ResponseBody>() {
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
                // With code 500 the object has no response body, so the observer must check the
                // code before using the body.
                apiDownloadFileResponse.setCode(500);
                data.setValue(apiDownloadFileResponse);
            }
        });

        return data;
    }

}
