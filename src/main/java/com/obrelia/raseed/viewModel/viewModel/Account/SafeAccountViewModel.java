/*
 * Serves safe-account screens by forwarding one-shot calls (last five entries, totals, file
 * downloads) to a SafeAccountRepository made in the constructor and returning its MutableLiveData.
 * getSafeAccounts and getCollectedSafeAccount each build a new paging factory, keep it and its
 * data-source LiveData in fields, and return a LivePagedListBuilder result. Repeated calls
 * overwrite those fields, so the fields always belong to the latest search.
 */
package com.obrelia.raseed.viewModel.viewModel.Account;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSafeAccountsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.Entities.CollectedSafeAccountModel;
import com.obrelia.raseed.model.Entities.SafeAccountModel;
import com.obrelia.raseed.model.Entities.SafeAccountRequestSearchModel;
import com.obrelia.raseed.view.activity.ReportSafeAccountActivity;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CollectedSafeAccountDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.SafeSearchResultsDataSourceFactory;
import com.obrelia.raseed.viewModel.repository.Account.SafeAccountRepository;

public class SafeAccountViewModel extends AndroidViewModel {
    SafeAccountRepository safeAccountRepository;
    SafeSearchResultsDataSourceFactory itemSourceFactory;
    LiveData<PageKeyedDataSource<Integer, SafeAccountModel>> liveData;
    PagedList.Config config;
    CollectedSafeAccountDataSourceFactory collectedSafeAccountDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer,CollectedSafeAccountModel>> collectedSafeAccountLiveData;
    PagedList.Config collectedSafeAccountConfig;

    public SafeAccountViewModel(Application application) {
        super(application);
        safeAccountRepository = new SafeAccountRepository();
    }
    public MutableLiveData<ApiSafeAccountsResponse> getLast5(String token)
    {
        return safeAccountRepository.getLast5(token);
    }
    /**
     * Takes the same SafeAccountRequestSearchModel as the paged and download methods, so one
     * filter object can serve all of them.
     */
    public MutableLiveData<ApiTotalsResponse> getTotals(String token,SafeAccountRequestSearchModel safeAccountRequestSearchModel)
    {
        return safeAccountRepository.getTotals(token,safeAccountRequestSearchModel);
    }
    public MutableLiveData<ApiDownloadFileResponse> downloadSafeAccounts (String token, SafeAccountRequestSearchModel safeAccountRequestSearchModel){
        return safeAccountRepository.downloadSafeAccounts(token,safeAccountRequestSearchModel);
    }
    public MutableLiveData<ApiDownloadFileResponse> downloadCollectedSafeAccounts (String token, SafeAccountRequestSearchModel safeAccountRequestSearchModel){
        return safeAccountRepository.downloadCollectedSafeAccounts(token,safeAccountRequestSearchModel);
    }
    /**
     * The activity is passed straight to the factory along with the token and filters; nothing in
     * this method reads it. Pages hold 20 items with placeholders off.
     */
    public LiveData<PagedList<CollectedSafeAccountModel>> getCollectedSafeAccount(String token, SafeAccountRequestSearchModel safeAccountRequestSearchModel, ReportSafeAccountActivity reportSafeAccountActivity) {
        collectedSafeAccountDataSourceFactory = new CollectedSafeAccountDataSourceFactory(token,safeAccountRequestSearchModel,reportSafeAccountActivity);
        collectedSafeAccountLiveData = collectedSafeAccountDataSourceFactory.getItemMutableLiveData();
        collectedSafeAccountConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(20).build();
        return (new LivePagedListBuilder<Integer, CollectedSafeAccountModel>(collectedSafeAccountDataSourceFactory, collectedSafeAccountConfig)).build();
    }
    public LiveData<PagedList<SafeAccountModel>> getSafeAccounts(String token,SafeAccountRequestSearchModel safeAccountRequestSearchModel)
    {
        // The caller's own search model is modified here and keeps pageSize 50 after the call.
        // This value and the config's setPageSize(50) below must change together, so that the
        // request and the paged list agree on the page size.
        safeAccountRequestSearchModel.setPageSize(50);
        itemSourceFactory = new SafeSearchResultsDataSourceFactory(token, safeAccountRequestSearchModel);
        liveData = itemSourceFactory.getItemMutableLiveData();
        // With a page size of 50 and no placeholders, the builder's default initial load hint is
        // three pages, or 150 items.
        config = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(50).build();
        return (new LivePagedListBuilder<Integer, SafeAccountModel>(itemSourceFactory, config)).build();
    }

}
