/*
 * Forwards supplier list, search, end-balance, delete, create and update calls to a single
 * SupplierRepository, returning its MutableLiveData for the caller to observe; nothing in this
 * class is paged or stored beyond the repository itself.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSuppliersResponse;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.viewModel.repository.Account.SupplierRepository;

public class SupplierViewModel extends AndroidViewModel {
    SupplierRepository supplierRepository;
    public SupplierViewModel(Application application) {
        super(application);
        supplierRepository = new SupplierRepository();
    }
    /**
     * This token-only overload sends no search or ordering values, unlike the four-argument
     * overload below.
     */
    public MutableLiveData<ApiSuppliersResponse> getSuppliers(String token)
    {
        return supplierRepository.getSuppliers(token);
    }
    /**
     * searchKey, orderBy and orderType are passed through as strings. Nothing here parses or
     * checks them.
     */
    public MutableLiveData<ApiSuppliersResponse> getSuppliers(String token,String searchKey,String orderBy,String orderType)
    {
        return supplierRepository.getSuppliers(token,searchKey,orderBy,orderType);
    }
    public MutableLiveData<ApiSupplierEndBalanceResponse> getEndBalances(String token)
    {
        return supplierRepository.getEndBalances(token);
    }
    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id)
    {
        return supplierRepository.delete(token, id);
    }
    /**
     * save and update both take a SupplierModel and return ApiSupplierResponse, but they call
     * different repository methods, so the choice between them decides which repository path runs.
     */
    public MutableLiveData<ApiSupplierResponse> save(String token, SupplierModel supplierModel)
    {
        return supplierRepository.saveSupplier(token, supplierModel);
    }
    public MutableLiveData<ApiSupplierResponse> update(String token, SupplierModel supplierModel)
    {
        return supplierRepository.updateSupplier(token, supplierModel);
    }
}
