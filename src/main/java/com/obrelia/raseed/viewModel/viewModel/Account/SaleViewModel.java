/*
 * Backs sale-bill screens. Bill fetch, save, return, delete, product list, collected bills, totals
 * and file downloads are forwarded to one SaleRepository, and its MutableLiveData is returned as
 * it is. getTasks, search and collectedSearch each construct a fresh paging factory, keep it with
 * its data-source LiveData and config in fields, and return a new LiveData of PagedList. Page
 * sizes differ: sale bills load 50 per page, while tasks and collected bills load 20, all without
 * placeholders. Each paged call overwrites the fields left by the previous call of the same kind.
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
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSaleBillSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDownloadFileResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSaleBillResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.Entities.CollectedSaleBillModel;
import com.obrelia.raseed.model.Entities.ReturnSalesBill;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;
import com.obrelia.raseed.model.Entities.SearchModel;
import com.obrelia.raseed.model.Entities.TaskModel;
import com.obrelia.raseed.model.Entities.TaskSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.CollectedSaleBillDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.SaleBillDataSourceFactory;
import com.obrelia.raseed.viewModel.paging.DataSourceFactory.TaskDataSourceFactory;
import com.obrelia.raseed.viewModel.repository.Account.SaleRepository;

public class SaleViewModel extends AndroidViewModel {
    private SaleRepository saleRepository;
    LiveData<PageKeyedDataSource<Integer, SaleBillModel>> saleBillLiveData;
    SaleBillDataSourceFactory saleBillDataSourceFactory;
    CollectedSaleBillDataSourceFactory collectedSaleBillDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer,CollectedSaleBillModel>> collectedSaleBillLiveData;
    PagedList.Config saleBillConfig,collectedSaleBillConfig;
    TaskDataSourceFactory taskDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer, TaskModel>> taskModelLiveData;
    PagedList.Config taskModelConfig;
    public SaleViewModel(Application application) {
        super(application);
        saleRepository = new SaleRepository();
    }

    public MutableLiveData<ApiSaleBillResponse> get(String token, Integer id)
    {
        return saleRepository.getSaleBill(token, id);
    }
    public MutableLiveData<ApiSaleBillResponse> save(String token, SaleBillModel saleBillModel)
    {
        return saleRepository.saveSaleBill(token, saleBillModel);
    }
    /**
     * The return request yields the same ApiSaleBillResponse type as get and save, so one kind of
     * observer can handle all three results.
     */
    public MutableLiveData<ApiSaleBillResponse> returnSaleBill(String token, ReturnSalesBill returnSalesBill)
    {
        return saleRepository.returnSaleBill(token, returnSalesBill);
    }
    public MutableLiveData<ApiBooleanResponse> delete(String token, Integer id)
    {
        return saleRepository.deleteSaleBill(token, id);
    }
    /**
     * Forwards to the repository's downloadInvoice method, passing the bill id unchanged.
     */
    public MutableLiveData<ApiDownloadFileResponse> downloadSaleBill(String token, Integer id) {
        return saleRepository.downloadInvoice(token, id);
    }
    public MutableLiveData<ApiDownloadFileResponse> downloadSalesReport (String token, SaleBillSearchModel saleBillSearchModel){
        return saleRepository.downloadSalesReport(token,saleBillSearchModel);
    }
    public MutableLiveData<ApiDownloadFileResponse> downloadCollectedSalesReport (String token, SaleBillSearchModel saleBillSearchModel){
        return saleRepository.downloadCollectedSalesReport(token,saleBillSearchModel);
    }
    public MutableLiveData<ApiProductsResponse> getProduct(String token)
    {
        return saleRepository.getProduct(token);
    }
    /**
     * Unlike collectedSearch, this is a single unpaged request, and it takes the general
     * SearchModel rather than SaleBillSearchModel.
     */
    public MutableLiveData<ApiCollectedSaleBillSearchModel> getCollectedSaleBill(String token, SearchModel searchModel)
    {
        return saleRepository.getCollectedSaleBill(token, searchModel);
    }
    /**
     * Uses the same SaleBillSearchModel type as search, so the filter object built for a bill
     * search can be reused for its totals.
     */
    public MutableLiveData<ApiTotalsResponse> getTotals(String token,SaleBillSearchModel saleBillSearchModel){
        return saleRepository.getSaleBillTotals(token,saleBillSearchModel);
    }
    /**
     * A new TaskDataSourceFactory is built on each call, so each returned LiveData keeps the task
     * filters it was created with. Pages hold 20 tasks.
     */
    public LiveData<PagedList<TaskModel>> getTasks(String token,TaskSearchModel taskSearchModel){
        taskDataSourceFactory = new TaskDataSourceFactory(token,taskSearchModel);
        taskModelLiveData = taskDataSourceFactory.getItemMutableLiveData();
        taskModelConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(20).build();
        return (new LivePagedListBuilder<Integer,TaskModel>(taskDataSourceFactory,taskModelConfig)).build();
    }
    public LiveData<PagedList<SaleBillModel>> search(String token, SaleBillSearchModel searchModel){
        saleBillDataSourceFactory = new SaleBillDataSourceFactory(token, searchModel);
        saleBillLiveData = saleBillDataSourceFactory.getItemMutableLiveData();
        // Sale bills page at 50, so the builder's default initial load hint is 150 items; the
        // other lists in this class use 20.
        saleBillConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(50).build();
        return (new LivePagedListBuilder<Integer,SaleBillModel>(saleBillDataSourceFactory,saleBillConfig)).build();
    }
    /**
     * Takes the same SaleBillSearchModel as search, so one filter object can feed both the bill
     * list and the collected list.
     */
    public LiveData<PagedList<CollectedSaleBillModel>> collectedSearch(String token, SaleBillSearchModel searchModel){
        collectedSaleBillDataSourceFactory = new CollectedSaleBillDataSourceFactory(token,searchModel);
        collectedSaleBillLiveData = collectedSaleBillDataSourceFactory.getItemMutableLiveData();
        collectedSaleBillConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(20).build();
        return (new LivePagedListBuilder<Integer, CollectedSaleBillModel>(collectedSaleBillDataSourceFactory, collectedSaleBillConfig)).build();
    }

}
