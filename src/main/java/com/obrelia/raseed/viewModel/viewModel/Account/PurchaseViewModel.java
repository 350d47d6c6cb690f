/*
 * Gives purchase screens one place to reach purchase data, with every call handed to a single
 * PurchaseRepository built in the constructor. The single-record, product, totals and download
 * methods return the repository's MutableLiveData unchanged, and the caller observes it for the
 * reply. search and collectedSearch instead build a paged list. Each call makes a new data source
 * factory from the token and search model, stores it and its data-source LiveData in fields, and
 * wraps it in a LivePagedListBuilder. Those fields hold only the latest search, since each call
 * overwrites them.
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
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiPurchaseResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.Entities.CollectedPurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CollectedPurchaseDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.PurchaseDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.TaskDataSourceFactory;
import com.obrelia.raseed.viewModel.repository.Account.PurchaseRepository;

public class PurchaseViewModel extends AndroidViewModel {
    private PurchaseRepository purchaseRepository;
    /**
     * Set by search to the LiveData that the latest PurchaseDataSourceFactory exposes for its data
     * sources; it is replaced each time search runs.
     */
    LiveData<PageKeyedDataSource<Integer, PurchaseModel>> purchaseLiveData,liveData;
    PurchaseDataSourceFactory purchaseDataSourceFactory;
    PagedList.Config purchaseConfig,config;
    CollectedPurchaseDataSourceFactory collectedPurchaseDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer,CollectedPurchaseModel>> collectedPurchaseLiveData;
    PagedList.Config collectedPurchaseConfig;
    TaskDataSourceFactory taskDataSourceFactory;

    public PurchaseViewModel(Application application) {
        super(application);
        // One repository per ViewModel, reused by every forwarding method, so it lives as long as
        // the ViewModel does.
        purchaseRepository = new PurchaseRepository();
    }
    public MutableLiveData<ApiPurchaseResponse> get(String token, Integer id)
    {
        return purchaseRepository.getPurchase(token, id);
    }
    public MutableLiveData<ApiPurchaseResponse> save(String token, PurchaseModel purchaseModel)
    {
        return purchaseRepository.savePurchase(token, purchaseModel);
    }
    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id)
    {
        return purchaseRepository.deletePurchase(token,id);
    }
    public MutableLiveData<ApiProductsResponse> getProduct(String token)
    {
        return purchaseRepository.getProduct(token);
    }
    /**
     * The purchase search model is forwarded to the repository's getPurchaseTotals call as it
     * stands.
     */
    public MutableLiveData<ApiTotalsResponse> getTotals(String token,PurchaseSearchModel searchCollectedPurchaseModel){
        return purchaseRepository.getPurchaseTotals(token,searchCollectedPurchaseModel);
    }
    /**
     * Each call yields a separate LiveData backed by its own factory. After the filters change,
     * the caller must observe the new return value, because lists returned earlier keep their old
     * token and search model.
     */
    public LiveData<PagedList<PurchaseModel>> search(String token, PurchaseSearchModel searchModel){
        purchaseDataSourceFactory = new PurchaseDataSourceFactory(token, searchModel);
        purchaseLiveData = purchaseDataSourceFactory.getItemMutableLiveData();
        // Pages hold 20 items with placeholders off, so the list contains only loaded items and
        // grows as pages arrive. The builder's default initial load hint stays at three pages, or
        // 60 items.
        purchaseConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(20).build();
        return (new LivePagedListBuilder<Integer, PurchaseModel>(purchaseDataSourceFactory, purchaseConfig)).build();
    }
    /**
     * Follows the same pattern as search, but for collected purchases, with its own factory and
     * fields; both methods take the same PurchaseSearchModel type.
     */
    public LiveData<PagedList<CollectedPurchaseModel>> collectedSearch(String token, PurchaseSearchModel searchModel){
        collectedPurchaseDataSourceFactory = new CollectedPurchaseDataSourceFactory(token,searchModel);
        collectedPurchaseLiveData = collectedPurchaseDataSourceFactory.getItemMutableLiveData();
        collectedPurchaseConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(20).build();
        return (new LivePagedListBuilder<Integer, CollectedPurchaseModel>(collectedPurchaseDataSourceFactory, collectedPurchaseConfig)).build();
    }
    public MutableLiveData<ApiDownloadFileResponse> downloadInvoice(String token, Integer id) {
        return purchaseRepository.downloadInvoice(token, id);
    }
    /**
     * Takes the same PurchaseSearchModel type as search and getTotals, so one filter object can
     * drive the list, its totals and this report.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadPurchasesReport(String token, PurchaseSearchModel purchaseSearchModel) {
        return purchaseRepository.downloadPurchasesReport(token, purchaseSearchModel);
    }
    public MutableLiveData<ApiDownloadFileResponse> downloadCollectedPurchasesReport(String token, PurchaseSearchModel purchaseSearchModel) {
        return purchaseRepository.downloadCollectedPurchasesReport(token, purchaseSearchModel);
    }
}
