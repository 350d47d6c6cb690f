/*
 * Forwards customer list, end-balance, delete, save and update requests to one CustomerRepository
 * and returns its LiveData unchanged, keeping no state of its own apart from that repository.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.viewModel.repository.Account.CustomerRepository;

public class CustomerViewModel extends AndroidViewModel {
    /**
     * Package-private, and set once in the constructor.
     */
    CustomerRepository customerRepository;
    public CustomerViewModel(@NonNull Application application) {
        super(application);
        customerRepository = new CustomerRepository();
    }

    public MutableLiveData<ApiCustomersResponse> getCustomers(String token) {
        return customerRepository.getCustomers(token);
    }

    /**
     * The search overload passes the search text and the sort field and direction through as
     * given. The one-argument form fetches without them.
     */
    public MutableLiveData<ApiCustomersResponse> getCustomers(String token, String searchKey, String orderBy , String orderType) {
        return customerRepository.getCustomers(token, searchKey, orderBy , orderType);
    }

    public MutableLiveData<ApiCustomerEndBalanceResponse> getEndBalances(String token) {
        return customerRepository.getEndBalances(token);
    }

    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id) {
        return customerRepository.delete(token, id);

    }

    /**
     * save and update map to saveCustomer and updateCustomer. Both return the same
     * ApiCustomerResponse type, so observers can share their handling code.
     */
    public MutableLiveData<ApiCustomerResponse> save(String token, CustomerModel customerModel) {
        return customerRepository.saveCustomer(token, customerModel);
    }
    public MutableLiveData<ApiCustomerResponse> update(String token, CustomerModel customerModel) {
        return customerRepository.updateCustomer(token, customerModel);
    }
}
