/*
 * Wraps each supplier API call in a new MutableLiveData that is returned at once, empty, and later
 * receives the result from the Retrofit callback. Each method enqueues its call on the shared
 * Service.Fetcher instance. On a reply it copies the HTTP status onto the parsed body, or onto a
 * new empty response object when there is no body. Transport failures also post a placeholder
 * object, marked either by an error message or by a code of 500, depending on the method. Nothing
 * is cached, so every call starts a new request and returns its own LiveData.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSuppliersResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.SupplierModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupplierRepository {


    /**
     * Fetches the full supplier list for the token. The returned LiveData stays empty until the
     * callback runs, so observers see nothing before the reply arrives.
     */
    public MutableLiveData<ApiSuppliersResponse> getSuppliers(String token) {
        MutableLiveData<ApiSuppliersResponse> contactsLiveData = new MutableLiveData<>();

        Service.Fetcher.getInstance().getSuppliers(token).enqueue(new Callback<ApiSuppliersResponse>() {
            @Override
            public void onResponse(Call<ApiSuppliersResponse> call, Response<ApiSuppliersResponse> response) {
                if (response != null) {
                    ApiSuppliersResponse apiSuppliersResponse = new ApiSuppliersResponse();

                    // Retrofit leaves body() null for non-2xx statuses. A 404 reply therefore
                    // posts a new, empty ApiSuppliersResponse whose only data is httpCode 404,
                    // while a 200 reply posts the server's own object with httpCode 200.
                    if (response.body() != null)
                        apiSuppliersResponse = response.body();
                    apiSuppliersResponse.setHttpCode(response.code());
                    // Retrofit on Android delivers callbacks on the main thread, which setValue
                    // requires.
                    contactsLiveData.setValue(apiSuppliersResponse);
                }

            }

            @Override
            public void onFailure(Call<ApiSuppliersResponse> call, Throwable t) {
                // A transport failure such as no network or a timeout has no status code. Only the
                // exception message is stored, and httpCode keeps whatever a new
                // ApiSuppliersResponse holds.
                ApiSuppliersResponse apiSuppliersResponse = new ApiSuppliersResponse();
                apiSuppliersResponse.setHttpErrorMessage(t.getMessage());
                contactsLiveData.setValue(apiSuppliersResponse);
            }
        });

        return contactsLiveData;
    }



    /**
     * Same flow as the one-argument overload, with the search text and the sort field and
     * direction handed to the service unchanged. Reply and failure handling are identical.
     */
    public MutableLiveData<ApiSuppliersResponse> getSuppliers(String token, String searchKey, String orderBy, String orderType) {
        MutableLiveData<ApiSuppliersResponse> contactsLiveData = new MutableLiveData<>();

        Service.Fetcher.getInstance().getSuppliers(token, searchKey, orderBy, orderType).enqueue(new Callback<ApiSuppliersResponse>() {
            @Override
            public void onResponse(Call<ApiSuppliersResponse> call, Response<ApiSuppliersResponse> response) {
                if (response != null) {
                    ApiSuppliersResponse apiSuppliersResponse = new ApiSuppliersResponse();

                    if (response.body() != null)
                        apiSuppliersResponse = response.body();
                    apiSuppliersResponse.setHttpCode(response.code());
                    contactsLiveData.setValue(apiSuppliersResponse);
                }

            }

            @Override
            public void onFailure(Call<ApiSuppliersResponse> call, Throwable t) {
                ApiSuppliersResponse apiSuppliersResponse = new ApiSuppliersResponse();
                apiSuppliersResponse.setHttpErrorMessage(t.getMessage());
                contactsLiveData.setValue(apiSuppliersResponse);
            }
        });

        return contactsLiveData;
    }

    /**
     * Fetches supplier end balances. Unlike the list methods, every branch here posts a value, and
     * the status always goes through setCode.
     */
    public MutableLiveData<ApiSupplierEndBalanceResponse> getEndBalances(String token) {
        MutableLiveData<ApiSupplierEndBalanceResponse> apiSupplierEndBalanceResponseLiveData = new MutableLiveData<>();

        Service.Fetcher.getInstance().getSupplierEndBalances(token).enqueue(new Callback<ApiSupplierEndBalanceResponse>() {
            @Override
            public void onResponse(Call<ApiSupplierEndBalanceResponse> call, Response<ApiSupplierEndBalanceResponse> response) {
                // Here success is decided by isSuccessful (a 2xx status) with a body, and the status
                // is copied onto the server's body through setCode.
                if (response.isSuccessful() && response.body() != null) {
                    response.body().setCode(response.code());
                    apiSupplierEndBalanceResponseLiveData.setValue(response.body());
                }else {
                    // Error and empty replies get a fresh object that holds only the status.
                    ApiSupplierEndBalanceResponse apiSupplierEndBalanceResponseAux = new ApiSupplierEndBalanceResponse();
                    // A 200 reply with an empty body also lands here, so code 200 on its own does
                    // not mean balance data is present.
                    apiSupplierEndBalanceResponseAux.setCode(response.code());
                    apiSupplierEndBalanceResponseLiveData.setValue(apiSupplierEndBalanceResponseAux);
                }

            }

            @Override
            public void onFailure(Call<ApiSupplierEndBalanceResponse> call, Throwable t) {
                ApiSupplierEndBalanceResponse apiSupplierEndBalanceResponseAux = new ApiSupplierEndBalanceResponse();
                // No HTTP status exists after a transport failure, so 500 serves as the failure
                // marker. Observers cannot tell it apart from a real server 500 by the code alone.
                apiSupplierEndBalanceResponseAux.setCode(500);
                apiSupplierEndBalanceResponseLiveData.setValue(apiSupplierEndBalanceResponseAux);

            }
        });

        return apiSupplierEndBalanceResponseLiveData;
    }

    /**
     * Deletes the supplier with the given id. It posts the server's boolean reply, or an empty one
     * that carries only the status, so a 403 reply yields a fresh ApiBooleanResponse with httpCode
     * 403.
     */
    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id) {
        MutableLiveData<ApiBooleanResponse> booleanLiveData = new MutableLiveData<>();

        Service.Fetcher.getInstance().deleteSupplier(token, id).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                ApiBooleanResponse apiBooleanResponseAux = new ApiBooleanResponse();


                if (response.body() != null)
                    apiBooleanResponseAux = response.body();
                apiBooleanResponseAux.setHttpCode(response.code());
                booleanLiveData.setValue(apiBooleanResponseAux);
            }

            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                ApiBooleanResponse apiBooleanResponseAux = new ApiBooleanResponse();
                // Unlike onResponse, which stores the status through setHttpCode, a transport
                // failure is recorded through setCode with 500.
                apiBooleanResponseAux.setCode(500);
                booleanLiveData.setValue(apiBooleanResponseAux);
            }
        });

        return booleanLiveData;

    }
    /**
     * Sends the new supplier model and posts the server's single-supplier reply with the HTTP
     * status attached.
     */
    public MutableLiveData<ApiSupplierResponse> saveSupplier(String token, SupplierModel model) {
        MutableLiveData<ApiSupplierResponse> contactsLiveData = new MutableLiveData<>();

        Service.Fetcher.getInstance().saveSupplier(token, model).enqueue(new Callback<ApiSupplierResponse>() {
            @Override
            public void onResponse(Call<ApiSupplierResponse> call, Response<ApiSupplierResponse> response) {
                ApiSupplierResponse supplierAux = null;
                if (response!= null) {
                    supplierAux = response.body();
                    // error responses carry no body
                    if (supplierAux == null)
                        supplierAux = new ApiSupplierResponse();
                    supplierAux.setHttpCode(response.code());
                }


                contactsLiveData.setValue(supplierAux);
            }

            @Override
            public void onFailure(Call<ApiSupplierResponse> call, Throwable t) {
                ApiSupplierResponse apiSuppliersResponse = new ApiSupplierResponse();
                apiSuppliersResponse.setCode(500);
                contactsLiveData.setValue(apiSuppliersResponse);
            }
        });

        return contactsLiveData;
    }



    /**
     * Edits an existing supplier. Its id is read from supplierModel while the call is being built,
     * before anything is enqueued, so supplierModel must not be null.
     */
    public MutableLiveData<ApiSupplierResponse> updateSupplier(String token, SupplierModel supplierModel) {
        MutableLiveData<ApiSupplierResponse> contactsLiveData = new MutableLiveData<>();

        Service.Fetcher.getInstance().editSupplier(token, supplierModel, supplierModel.getId()).enqueue(new Callback<ApiSupplierResponse>() {
            @Override
            public void onResponse(Call<ApiSupplierResponse> call, Response<ApiSupplierResponse> response) {
                ApiSupplierResponse apiSuppliersResponse = null;
                if (response!= null) {
                    apiSuppliersResponse = response.body();

                }
                // error responses carry no body
                if (apiSuppliersResponse == null)
                    apiSuppliersResponse = new ApiSupplierResponse();

                apiSuppliersResponse.setHttpCode(response.code());
                contactsLiveData.setValue(apiSuppliersResponse);
            }

            @Override
            public void onFailure(Call<ApiSupplierResponse> call, Throwable t) {
                ApiSupplierResponse apiSuppliersResponse = new ApiSupplierResponse();
                // As in saveSupplier, a transport failure posts an empty object whose code 500 is
                // set through setCode rather than setHttpCode.
                apiSuppliersResponse.setCode(500);
                contactsLiveData.setValue(apiSuppliersResponse);
            }
        });

        return contactsLiveData;
    }

}
