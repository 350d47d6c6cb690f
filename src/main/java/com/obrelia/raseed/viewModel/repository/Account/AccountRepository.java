/*
 * Wraps account, user, customer and dashboard requests made through Service.Fetcher.getInstance()
 * so each one returns a fresh MutableLiveData at once, while the Retrofit call runs asynchronously
 * and its callback sets the value later. Results take three shapes: a raw model that is null on
 * any error, a response whose status or code field is stamped with the HTTP code, or a
 * body-or-empty response whose httpCode field holds it. Each onFailure sets a value too: null,
 * 500, 1 for an unresolved host, or a code from Utilities.getErrorCode. The class has no fields,
 * so calls share no state and each LiveData belongs to its caller.
 */
package com.obrelia.raseed.viewModel.repository.Account;

import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSignupResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserDeviceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Utilities.Utilities;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields, so one instance can serve any number of concurrent requests; each method builds
 * its own LiveData and callback.
 */
public class AccountRepository {

    /**
     * The returned LiveData has no value until the server answers; observers get the parsed
     * AppVersionModel, or null for both an error status and a transport failure, so they cannot
     * tell those cases apart.
     */
    public MutableLiveData<AppVersionModel> getCurrentAppVersion() {
        final MutableLiveData<AppVersionModel> data = new MutableLiveData<>();
            // enqueue runs the request off the calling thread; setValue inside the callbacks
            // relies on Retrofit delivering Android callbacks on the main thread, since
            // LiveData.setValue must be called there.
            Service.Fetcher.getInstance().getCurrentAppVersion().enqueue(new Callback<AppVersionModel>() {
                @Override
                public void onResponse(Call<AppVersionModel> call, Response<AppVersionModel> response) {
                    if (response.isSuccessful()) {
                        data.setValue(response.body());
                    } else {
                        // Retrofit leaves body() null for non-2xx responses, so null is set
                        // explicitly here, and the HTTP code is not kept anywhere.
                        data.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<AppVersionModel> call, Throwable t) {
                    data.setValue(null);
                } });
        return data;
    }

  /**
   * Same null-on-error contract as the no-argument overload, but sends the given UserDevice with
   * the version request.
   */
  public MutableLiveData<AppVersionModel> getCurrentAppVersion(UserDevice userDevice) {
        final MutableLiveData<AppVersionModel> data = new MutableLiveData<>();
            Service.Fetcher.getInstance().getCurrentAppVersion(userDevice).enqueue(new Callback<AppVersionModel>() {
                @Override
                public void onResponse(Call<AppVersionModel> call, Response<AppVersionModel> response) {
                    if (response.isSuccessful()) {
                        data.setValue(response.body());
                    } else {
                        data.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<AppVersionModel> call, Throwable t) {
                    data.setValue(null);
                } });
        return data;
        }

    /**
     * Observers always receive a non-null ApiLoginResponse and must branch on its status: the real
     * HTTP code from the server, or 500 when no response arrived.
     */
    public MutableLiveData<ApiLoginResponse> login(UserModel userModel) {
        final MutableLiveData<ApiLoginResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().login(userModel.getUserName(), userModel.getPassword()).enqueue(new Callback<ApiLoginResponse>() {
            @Override
            public void onResponse(Call<ApiLoginResponse> call, Response<ApiLoginResponse> response) {
                if (response.isSuccessful()) {
                    // Stamps the HTTP code, for example 200, onto the parsed body so callers read
                    // success and failure from the same status field.
                    response.body().setStatus(response.code());
                    data.setValue(response.body());
                } else {
                    // For a 401, for example, observers get an otherwise empty ApiLoginResponse
                    // with status 401, because Retrofit leaves body() null for non-2xx responses.
                    ApiLoginResponse apiLoginResponse = new ApiLoginResponse();
                    apiLoginResponse.setStatus(response.code());
                    data.setValue(apiLoginResponse);
                }
            }

            @Override
            public void onFailure(Call<ApiLoginResponse> call, Throwable t) {
                ApiLoginResponse apiLoginResponse = new ApiLoginResponse();
                // No HTTP exchange completed (timeout, no network, parse error), so 500 is used as
                // a synthetic status that callers handle like a server error.
                apiLoginResponse.setStatus(500);
                data.setValue(apiLoginResponse);
            }
        });
        return data;
    }

    /**
     * Same status contract as login, with one added value: status 1 lets callers treat a host that
     * cannot be resolved, typically no connectivity, apart from other failures.
     */
    public MutableLiveData<ApiLoginResponse> refreshToken(String token) {
        final MutableLiveData<ApiLoginResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().refreshToken(token).enqueue(new Callback<ApiLoginResponse>() {
            @Override
            public void onResponse(Call<ApiLoginResponse> call, Response<ApiLoginResponse> response) {
                if (response.isSuccessful()) {
                    response.body().setStatus(response.code());
                    data.setValue(response.body());
                } else {
                    ApiLoginResponse apiLoginResponse = new ApiLoginResponse();
                    apiLoginResponse.setStatus(response.code());
                    data.setValue(apiLoginResponse);
                }
            }

            @Override
            public void onFailure(Call<ApiLoginResponse> call, Throwable t) {
                ApiLoginResponse apiLoginResponse = new ApiLoginResponse();
                if (t instanceof UnknownHostException) {
                    // host could not be resolved, reported as status 1
                    apiLoginResponse.setStatus(1);
                } else {
                    // Every other Throwable, including timeouts and parse failures, falls back to
                    // the same 500 that login uses.
                    apiLoginResponse.setStatus(500);
                }
                data.setValue(apiLoginResponse);
            }
        });
        return data;
    }

    /**
     * Uses the body-or-empty shape: the parsed body when present, otherwise a new
     * ApiBooleanResponse, with the HTTP code always copied into httpCode.
     */
    public MutableLiveData<ApiBooleanResponse> forgetPassword(String userName, String newPassword) {
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().forgetPassword(userName, newPassword).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                if (response != null) {
                    ApiBooleanResponse result = new ApiBooleanResponse();
                    // Retrofit fills body() only for 2xx responses, so a 400 yields a fresh
                    // ApiBooleanResponse whose only set field is httpCode 400, while a 200 keeps
                    // the server's fields plus httpCode 200.
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                ApiBooleanResponse result = new ApiBooleanResponse();
                // On transport failure the 500 goes into code while httpCode stays unset, so
                // callers must check both fields to detect every error.
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Same body-or-empty contract as forgetPassword; the token goes to the server with both
     * passwords, and an error status arrives as an empty object carrying only httpCode.
     */
    public MutableLiveData<ApiBooleanResponse> changePassword(String token, String oldPassword, String newPassword) {
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().changePassword(token, oldPassword, newPassword).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                if (response != null) {
                    ApiBooleanResponse result = new ApiBooleanResponse();
                    if (response.body() != null) {
                        result = response.body();
                        result.setCode(response.body().getCode());
                        result.setMessage(response.body().getMessage());
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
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
     * Sends the whole UserModel; a non-2xx reply gives an empty ApiSignupResponse with httpCode
     * set, and a transport failure gives code 500.
     */
    public MutableLiveData<ApiSignupResponse> signUp(UserModel userModel) {
        final MutableLiveData<ApiSignupResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().signUp(userModel).enqueue(new Callback<ApiSignupResponse>() {
            @Override
            public void onResponse(Call<ApiSignupResponse> call, Response<ApiSignupResponse> response) {
                if (response != null) {
                    ApiSignupResponse result = new ApiSignupResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiSignupResponse> call, Throwable t) {
                ApiSignupResponse result = new ApiSignupResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Registers the UserDevice under the given token, reporting the outcome through httpCode, or
     * through code 500 when no response arrived.
     */
    public MutableLiveData<ApiUserDeviceResponse> saveUserDevice(String token, UserDevice userDevice) {
        final MutableLiveData<ApiUserDeviceResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().saveUserDevice(token, userDevice).enqueue(new Callback<ApiUserDeviceResponse>() {
            @Override
            public void onResponse(Call<ApiUserDeviceResponse> call, Response<ApiUserDeviceResponse> response) {
                if (response != null) {
                    ApiUserDeviceResponse result = new ApiUserDeviceResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiUserDeviceResponse> call, Throwable t) {
                ApiUserDeviceResponse result = new ApiUserDeviceResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Unlike login, this method writes the HTTP code into the response's code field, so for
     * customers that field holds the HTTP status, for example 403, not a server-side result code.
     */
    public MutableLiveData<ApiCustomersResponse> getCustomers(String token) {
        final MutableLiveData<ApiCustomersResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCustomers(token).enqueue(new Callback<ApiCustomersResponse>() {
            @Override
            public void onResponse(Call<ApiCustomersResponse> call, Response<ApiCustomersResponse> response) {
                if (response.isSuccessful()) {
                    // On a 2xx the parsed customer list is kept and code becomes the HTTP code,
                    // for example 200.
                    response.body().setCode(response.code());
                    data.setValue(response.body());
                } else {
                    // Non-2xx replies give an empty ApiCustomersResponse whose code is the HTTP
                    // status, so observers check code before reading any list.
                    ApiCustomersResponse apiCustomersResponse = new ApiCustomersResponse();
                    apiCustomersResponse.setCode(response.code());
                    data.setValue(apiCustomersResponse);
                }
            }

            @Override
            public void onFailure(Call<ApiCustomersResponse> call, Throwable t) {
                ApiCustomersResponse apiCustomersResponse = new ApiCustomersResponse();
                apiCustomersResponse.setCode(500);
                data.setValue(apiCustomersResponse);
            }
        });
        return data;
    }

    /**
     * Follows the body-or-empty shape, but on transport failure the error code comes from
     * Utilities.getErrorCode(t) instead of a fixed 500.
     */
    public MutableLiveData<ApiBooleanResponse> findUsername(String username) {
        final MutableLiveData<ApiBooleanResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().findUsername(username).enqueue(new Callback<ApiBooleanResponse>() {
            @Override
            public void onResponse(Call<ApiBooleanResponse> call, Response<ApiBooleanResponse> response) {
                if (response != null) {
                    ApiBooleanResponse result = new ApiBooleanResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiBooleanResponse> call, Throwable t) {
                ApiBooleanResponse result = new ApiBooleanResponse();
                // The value depends on the Throwable type as mapped by Utilities.getErrorCode, so
                // different failure kinds can reach observers as different codes.
                result.setCode(Utilities.getErrorCode(t));
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Same contract as findUsername: httpCode for any HTTP reply, and a code from
     * Utilities.getErrorCode on transport failure.
     */
    public MutableLiveData<ApiUserResponse> updateName(String token, String name) {
        final MutableLiveData<ApiUserResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().updateName(token, name).enqueue(new Callback<ApiUserResponse>() {
            @Override
            public void onResponse(Call<ApiUserResponse> call, Response<ApiUserResponse> response) {
                if (response != null) {
                    ApiUserResponse result = new ApiUserResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiUserResponse> call, Throwable t) {
                ApiUserResponse result = new ApiUserResponse();
                result.setCode(Utilities.getErrorCode(t));
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Dashboard variants all use the body-or-empty shape; a 500 in code means no response, while
     * httpCode reflects any reply the server sent.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboard(String token) {
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboard(token).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                // Retrofit always supplies a non-null Response to onResponse, so skipping the null
                // check that sibling methods keep does not change the outcome.
                ApiDashboardResponse result = new ApiDashboardResponse();
                if (response.body() != null) {
                    result = response.body();
                }
                result.setHttpCode(response.code());
                data.setValue(result);
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse result = new ApiDashboardResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Requests dashboard data scoped to one customer id; the result reaches observers the same way
     * as getDashboard.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboardCustomer(String token, Integer customerId) {
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboardCustomer(token, customerId).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                if (response != null) {
                    ApiDashboardResponse result = new ApiDashboardResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse result = new ApiDashboardResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Same body-or-empty handling, aggregated over customers for the given token.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboardCustomers(String token) {
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboardCustomers(token).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                if (response != null) {
                    ApiDashboardResponse result = new ApiDashboardResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse result = new ApiDashboardResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Same body-or-empty handling, aggregated over suppliers.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboardSuppliers(String token) {
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboardSuppliers(token).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                if (response != null) {
                    ApiDashboardResponse result = new ApiDashboardResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse result = new ApiDashboardResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Same body-or-empty handling, aggregated over products.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboardProducts(String token) {
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboardProducts(token).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                if (response != null) {
                    ApiDashboardResponse result = new ApiDashboardResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse result = new ApiDashboardResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Same body-or-empty handling for the end-balances dashboard view.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboardEndBalances(String token) {
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboardEndBalances(token).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                if (response != null) {
                    ApiDashboardResponse result = new ApiDashboardResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse result = new ApiDashboardResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Scoped to one supplier id; mirrors getDashboardCustomer.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboardSupplier(String token, Integer supplierId) {
        final MutableLiveData<ApiDashboardResponse> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getDashboardSupplier(token, supplierId).enqueue(new Callback<ApiDashboardResponse>() {
            @Override
            public void onResponse(Call<ApiDashboardResponse> call, Response<ApiDashboardResponse> response) {
                if (response != null) {
                    ApiDashboardResponse result = new ApiDashboardResponse();
                    if (response.body() != null) {
                        result = response.body();
                    }
                    result.setHttpCode(response.code());
                    data.setValue(result);
                }
            }

            @Override
            public void onFailure(Call<ApiDashboardResponse> call, Throwable t) {
                ApiDashboardResponse result = new ApiDashboardResponse();
                result.setCode(500);
                data.setValue(result);
            }
        });
        return data;
    }

    /**
     * Returns the raw UserModel with no status wrapper, so an expired token, a server error and a
     * network failure all reach observers as null.
     */
    public MutableLiveData<UserModel> getCurrentUser(String token) {
        final MutableLiveData<UserModel> data = new MutableLiveData<>();
        Service.Fetcher.getInstance().getCurrentUser(token).enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Retrofit's body() is null for non-2xx replies, so this one line covers both
                // success and error statuses.
                data.setValue(response.body());
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

}
