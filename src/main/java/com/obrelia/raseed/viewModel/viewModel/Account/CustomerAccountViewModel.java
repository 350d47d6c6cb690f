/*
 * Serves customer account data to screens in two ways. Paged lists are built with the Paging
 * library from data source factories, and one-shot requests are forwarded to a
 * CustomerAccountRepository. Each paged method builds a new factory and config, stores both in
 * fields, and returns a fresh LiveData<PagedList> that loads pages on demand as the list is read.
 * The fields are overwritten on every call, so they refer to the latest query of each kind, and
 * getCustomerAccounts and getCustomerAccounts2 both write liveData.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerPaidResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.CustomerPaid;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CollectedCustomerAccountDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CustomerAccountDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CustomerEndBalanceDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CustomerSearchResultsDataSourceFactory;
import com.obrelia.raseed.viewModel.repository.Account.CustomerAccountRepository;

public class CustomerAccountViewModel extends AndroidViewModel {
    CollectedCustomerAccountDataSourceFactory collectedCustomerAccountDataSourceFactory;

    CustomerEndBalanceDataSourceFactory customerEndBalanceDataSourceFactory;
    CustomerSearchResultsDataSourceFactory itemSourceFactory;
    CustomerAccountDataSourceFactory customerAccountDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer, CollectedCustomerAccountModel>> collectedCustomerAccountLiveData;
    LiveData<PageKeyedDataSource<Integer, CustomerModel>> customerEndBalanceLiveData;
    LiveData<PageKeyedDataSource<Integer, CustomerAccountModel>> liveData;
    PagedList.Config collectedCustomerAccountConfig;
    PagedList.Config customerEndBalanceConfig;

    PagedList.Config config;
    PagedList.Config customerAccountConfig;
    CustomerAccountRepository customerAccountRepository;
    public CustomerAccountViewModel(@NonNull Application application) {
        super(application);
        customerAccountRepository = new CustomerAccountRepository();
    }

    /**
     * Non-paged variant: it returns the repository's single-response LiveData rather than a paged
     * list.
     */
    public MutableLiveData<ApiCustomerAccountSearchModel> getCustomerAccountsOld(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel) {
        return customerAccountRepository.getCustomerAccounts(token, customerAccountRequestSearchModel);
    }

    public LiveData<PagedList<CustomerAccountModel>> getCustomerAccounts(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel) {
        // The new factory captures the token and search model, so changing the search means
        // calling this method again to get a new paged LiveData.
        customerAccountDataSourceFactory = new CustomerAccountDataSourceFactory(token, customerAccountRequestSearchModel);
        liveData = customerAccountDataSourceFactory.getItemMutableLiveData();


        // With page size 10 and the Paging defaults, the first load asks for 30 items (three
        // pages), later loads ask for 10, and a prefetch starts when the reader is within 10 items
        // of the end. Placeholders are off, so the list counts only items already loaded.
        customerAccountConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build();
        // LivePagedListBuilder asks the factory for a data source when the returned LiveData
        // becomes active, and again each time that source is invalidated.
        return new LivePagedListBuilder(customerAccountDataSourceFactory, customerAccountConfig).build();
    }

    /**
     * Same shape as getCustomerAccounts, but it uses the search-results factory, which also
     * receives the activity, and pages of 20. The first load therefore asks for 60 items.
     */
    public LiveData<PagedList<CustomerAccountModel>> getCustomerAccounts2(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel , ReportsActivity activity) {
        itemSourceFactory = new CustomerSearchResultsDataSourceFactory(token, customerAccountRequestSearchModel , activity );
        liveData = itemSourceFactory.getItemMutableLiveData();


        config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .build();
        return new LivePagedListBuilder(itemSourceFactory, config).build();
    }

    /**
     * Pages collected customer accounts for the given search. The factory also receives the
     * activity, and pages hold 20 items.
     */
    public LiveData<PagedList<CollectedCustomerAccountModel>> getCollectedCustomerAccount(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel , ReportsActivity activity) {
        collectedCustomerAccountDataSourceFactory = new CollectedCustomerAccountDataSourceFactory(token, customerAccountRequestSearchModel , activity);
        collectedCustomerAccountLiveData = collectedCustomerAccountDataSourceFactory.getItemMutableLiveData();


        collectedCustomerAccountConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .build();
        return new LivePagedListBuilder(collectedCustomerAccountDataSourceFactory, collectedCustomerAccountConfig).build();
    }




    /**
     * Pages customers by end balance using its own search model type, with the same page size of
     * 20 as the report lists.
     */
    public LiveData<PagedList<CustomerModel>> getCustomerEndBalanceSearch(String token, CustomerEndBalanceRequestSearchModel customerEndBalanceRequestSearchModel) {
        customerEndBalanceDataSourceFactory = new CustomerEndBalanceDataSourceFactory(token, customerEndBalanceRequestSearchModel);
        customerEndBalanceLiveData = customerEndBalanceDataSourceFactory.getItemMutableLiveData();


        customerEndBalanceConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .build();
        return new LivePagedListBuilder(customerEndBalanceDataSourceFactory, customerEndBalanceConfig).build();
    }

    /**
     * The remaining methods forward straight to the repository and return its LiveData unchanged.
     */
    public MutableLiveData<ApiCustomerPaidResponse> payBill(String token, CustomerPaid customerPaid) {
        return customerAccountRepository.payBill(token, customerPaid);
    }


    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id) {
        return customerAccountRepository.delete(token, id);
    }

    public MutableLiveData<ApiBooleanResponse> recalculateCustomerAccounts(String token, Integer id) {
        return customerAccountRepository.recalculateCustomerAccounts(token, id);
    }

    public MutableLiveData<ApiDownloadFileResponse> downloadCustomerAccountInvoice(String token, Integer id) {
        return customerAccountRepository.downloadCustomerAccountInvoice(token, id);
    }

    /**
     * Both download methods return the repository's ApiDownloadFileResponse LiveData. The first is
     * keyed by account id, and this one by the same search model type used for paging.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadCustomerAccount(String token, CustomerAccountRequestSearchModel customerAccountRequestSearchModel) {
        return customerAccountRepository.downloadCustomerAccount(token, customerAccountRequestSearchModel);
    }
}
