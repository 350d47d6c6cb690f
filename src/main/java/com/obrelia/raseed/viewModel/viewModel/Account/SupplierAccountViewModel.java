/*
 * Supplies supplier-account screens with paged lists and one-shot actions. The paged methods each
 * build a new data source factory from the token and filters, store it and its data-source
 * LiveData in fields, and return a LivePagedListBuilder result. Some of them also take the calling
 * activity, which is handed to the factory. Payment, delete, recalculation and downloads go to one
 * SupplierAccountRepository and return its MutableLiveData. Several paged methods write the same
 * fields, so those fields reflect whichever method ran last.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierPaidResponse;
import com.obrelia.raseed.model.Entities.CollectedSupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Entities.SupplierPaid;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.view.activity.SuppliersListActivity;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CollectedSupplierAccountDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.SupplierAccountDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.SupplierEndBalanceDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.SupplierSearchResultsDataSourceFactory;
import com.obrelia.raseed.viewModel.repository.Account.SupplierAccountRepository;

public class SupplierAccountViewModel extends AndroidViewModel {
    SupplierAccountRepository supplierAccountRepository;
    SupplierSearchResultsDataSourceFactory itemSourceFactory;
    SupplierAccountDataSourceFactory supplierAccountDataSourceFactory;
    /**
     * Shared by getSupplierAccounts and getSupplierAccounts2, so it holds the data-source LiveData
     * of whichever of the two ran most recently.
     */
    LiveData<PageKeyedDataSource<Integer, SupplierAccountModel>> liveData;
    LiveData<PageKeyedDataSource<Integer,CollectedSupplierAccountModel>> collectedSupplierAccountLiveData;
    CollectedSupplierAccountDataSourceFactory collectedSupplierAccountDataSourceFactory;
    /**
     * config serves getSupplierAccounts2 at 50 items per page; collectedSupplierAccountConfig
     * serves the collected list at 20.
     */
    PagedList.Config config,collectedSupplierAccountConfig;
    PagedList.Config supplierEndBalanceConfig;
    LiveData<PageKeyedDataSource<Integer, SupplierModel>> supplierEndBalanceLiveData;
    SupplierEndBalanceDataSourceFactory supplierEndBalanceDataSourceFactory;
    PagedList.Config supplierAccountConfig;

    public SupplierAccountViewModel(Application application) {
        super(application);
        supplierAccountRepository = new SupplierAccountRepository();
    }
    /**
     * Only the token and filters reach the factory here; unlike getSupplierAccounts2, no activity
     * is passed.
     */
    public LiveData<PagedList<SupplierAccountModel>> getSupplierAccounts(String token,
                                                                         SupplierAccountRequestSearchModel searchModel){
        supplierAccountDataSourceFactory = new SupplierAccountDataSourceFactory(token, searchModel);
        liveData = supplierAccountDataSourceFactory.getItemMutableLiveData();
        // Pages hold 10 items with placeholders off, so the builder's default initial load hint is
        // 30 accounts.
        supplierAccountConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(10).build();
        return (new LivePagedListBuilder<Integer, SupplierAccountModel>(supplierAccountDataSourceFactory, supplierAccountConfig)).build();
    }
    /**
     * Returns the same model type as getSupplierAccounts, but goes through
     * SupplierSearchResultsDataSourceFactory with the report activity and uses 50 items per page
     * instead of 10.
     */
    public LiveData<PagedList<SupplierAccountModel>> getSupplierAccounts2(String token,
                                                                          SupplierAccountRequestSearchModel searchModel, ReportsActivity reportsActivity){

        itemSourceFactory = new SupplierSearchResultsDataSourceFactory(token, searchModel, reportsActivity);
        liveData = itemSourceFactory.getItemMutableLiveData();
        config = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(50).build();

        return (new LivePagedListBuilder<Integer, SupplierAccountModel>(itemSourceFactory, config)).build();
    }
    /**
     * The collected list gets its own factory and fields, so it leaves liveData untouched. Pages
     * hold 20 items.
     */
    public LiveData<PagedList<CollectedSupplierAccountModel>> getCollectedSupplierAccount(String token, SupplierAccountRequestSearchModel searchModel, ReportsActivity reportsActivity) {
        collectedSupplierAccountDataSourceFactory = new CollectedSupplierAccountDataSourceFactory(token,searchModel,reportsActivity);
        collectedSupplierAccountLiveData = collectedSupplierAccountDataSourceFactory.getItemMutableLiveData();
        collectedSupplierAccountConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(20).build();
        return (new LivePagedListBuilder<Integer, CollectedSupplierAccountModel>(collectedSupplierAccountDataSourceFactory, collectedSupplierAccountConfig)).build();
    }
    /**
     * This overload and the next differ only in the activity type given to the factory. Both
     * overwrite the same end-balance fields and use 20-item pages.
     */
    public LiveData<PagedList<SupplierModel>> getSupplierEndBalanceSearch(String token, SupplierEndBalanceRequestSearchModel supplierEndBalanceRequestSearchModel,ReportsActivity reportsActivity) {
        supplierEndBalanceDataSourceFactory = new SupplierEndBalanceDataSourceFactory(token,supplierEndBalanceRequestSearchModel,reportsActivity);
        supplierEndBalanceLiveData = supplierEndBalanceDataSourceFactory.getItemMutableLiveData();
        supplierEndBalanceConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(20).build();
        return (new LivePagedListBuilder<Integer, SupplierModel>(supplierEndBalanceDataSourceFactory, supplierEndBalanceConfig)).build();
    }
    public LiveData<PagedList<SupplierModel>> getSupplierEndBalanceSearch(String token, SupplierEndBalanceRequestSearchModel supplierEndBalanceRequestSearchModel, SuppliersListActivity suppliersListActivity) {
        supplierEndBalanceDataSourceFactory = new SupplierEndBalanceDataSourceFactory(token,supplierEndBalanceRequestSearchModel,suppliersListActivity);
        supplierEndBalanceLiveData = supplierEndBalanceDataSourceFactory.getItemMutableLiveData();
        supplierEndBalanceConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(20).build();
        return (new LivePagedListBuilder<Integer, SupplierModel>(supplierEndBalanceDataSourceFactory, supplierEndBalanceConfig)).build();
    }
    /**
     * The payment reply comes back as ApiSupplierPaidResponse rather than the boolean response
     * that delete and recalculation return.
     */
    public MutableLiveData<ApiSupplierPaidResponse> payPurchase(String token, SupplierPaid supplierPaid)
    {
        return supplierAccountRepository.payPurchase(token, supplierPaid);
    }
    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id)
    {
        return supplierAccountRepository.delete(token, id);
    }
    /**
     * Fetches a file by id through the repository's downloadInvoice. It returns the same
     * ApiDownloadFileResponse type as the account download below.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadInvoice(String token, Integer id) {
        return supplierAccountRepository.downloadInvoice(token, id);
    }
    /**
     * Only the supplier id and token are sent.
     */
    public MutableLiveData<ApiBooleanResponse> recalculateSupplierAccounts(String token, Integer supplierId)
    {
        return supplierAccountRepository.recalculateSupplierAccounts(token, supplierId);
    }
    /**
     * Takes the same SupplierAccountRequestSearchModel as the paged account lists, so one filter
     * object can serve both the list and the file.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadSupplierAccount(String token, SupplierAccountRequestSearchModel supplierAccountRequestSearchModel) {
        return supplierAccountRepository.downloadSupplierAccount(token,supplierAccountRequestSearchModel);
    }
}
