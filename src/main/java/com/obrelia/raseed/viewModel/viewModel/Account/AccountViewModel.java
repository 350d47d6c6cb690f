/*
 * Exposes account, login, device and dashboard requests to the UI by handing every call straight
 * to one AccountRepository and returning the LiveData it produces. The view model keeps no results
 * of its own, so each call starts a new request, and observers must watch the instance that this
 * call returned.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSignupResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserDeviceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserResponse;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.viewModel.repository.Account.AccountRepository;

public class AccountViewModel extends AndroidViewModel {
    /**
     * Created once in the constructor and kept for the view model's lifetime, which under
     * AndroidViewModel outlasts configuration changes such as rotation.
     */
    private AccountRepository accountRepository;

    public AccountViewModel(@NonNull Application application) {
        super(application);
        accountRepository = new AccountRepository();
    }

    /**
     * There are two overloads: this one takes no device, and the next sends the given UserDevice.
     * Both return the repository's LiveData unchanged.
     */
    public MutableLiveData<AppVersionModel> getCurrentAppVersion() {
        return accountRepository.getCurrentAppVersion();
    }


    public MutableLiveData<AppVersionModel> getCurrentAppVersion(UserDevice userDevice) {
        return accountRepository.getCurrentAppVersion(userDevice
        );
    }
    public MutableLiveData<ApiCustomersResponse> getCustomers(String token) {
        return accountRepository.getCustomers(token);
    }

    /**
     * Needs no token, like the version, login, password reset and signup calls; most other calls
     * here need one.
     */
    public MutableLiveData<ApiBooleanResponse> findUsername(String username) {
        return accountRepository.findUsername(username);
    }

    public MutableLiveData<ApiUserResponse> updateName(String token, String name) {
        return accountRepository.updateName(token, name);
    }

    /**
     * Login, token refresh, both password calls, signup and device save are typed as read-only
     * LiveData, while the rest expose MutableLiveData. The objects come from the repository either
     * way.
     */
    public LiveData<ApiLoginResponse> login(UserModel userModel) {
        return accountRepository.login(userModel);
    }

    public LiveData<ApiLoginResponse> refreshToken(String token) {
        return accountRepository.refreshToken(token);
    }

    /**
     * newPassword is passed through unchanged.
     */
    public LiveData<ApiBooleanResponse> forgetPassword(String userName, String newPassword) {
        return accountRepository.forgetPassword(userName, newPassword);
    }

    public LiveData<ApiBooleanResponse> changePassword(String token, String oldPassword, String newPassword) {
        return accountRepository.changePassword(token, oldPassword, newPassword);
    }


    public LiveData<ApiSignupResponse> signUp(UserModel userModel) {
        return accountRepository.signUp(userModel);
    }

    public LiveData<ApiUserDeviceResponse> saveUserDevice(String token, UserDevice userDevice) {
        return accountRepository.saveUserDevice(token, userDevice);
    }

    /**
     * The seven dashboard methods share the ApiDashboardResponse type and differ only in the
     * repository call they forward to. The customer and supplier variants also pass an id.
     */
    public MutableLiveData<ApiDashboardResponse> getDashboard(String token) {
        return accountRepository.getDashboard(token);
    }


    public MutableLiveData<ApiDashboardResponse> getDashboardCustomer(String token, Integer id) {
        return accountRepository.getDashboardCustomer(token, id);
    }

    public MutableLiveData<ApiDashboardResponse> getDashboardCustomers(String token) {
        return accountRepository.getDashboardCustomers(token);
    }
    public MutableLiveData<ApiDashboardResponse> getDashboardSuppliers(String token) {
        return accountRepository.getDashboardSuppliers(token);
    }


    public MutableLiveData<ApiDashboardResponse> getDashboardProducts(String token) {
        return accountRepository.getDashboardProducts(token);
    }

    public MutableLiveData<ApiDashboardResponse> getDashboardEndBalances(String token) {
        return accountRepository.getDashboardEndBalances(token);
    }

    public MutableLiveData<ApiDashboardResponse> getDashboardSupplier(String token, Integer id) {
        return accountRepository.getDashboardSupplier(token, id);
    }

    /**
     * Unlike the other calls that take a token, this one yields a UserModel directly instead of an
     * Api response wrapper.
     */
    public MutableLiveData<UserModel> getCurrentUser(String token) {
        return accountRepository.getCurrentUser(token);
    }
}
