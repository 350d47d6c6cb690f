/*
 * Supplies task paging sources, creating an AppointmentDataSource from the stored token and task
 * search model on each create() call. Each new source is also posted to a LiveData so holders of
 * the factory can reach the one in use.
 */
package com.obrelia.raseed.viewModel.paging.DataSourceFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obrelia.raseed.model.Entities.TaskModel;
import com.obrelia.raseed.model.Entities.TaskSearchModel;
import com.obrelia.raseed.viewModel.paging.DataSource.AppointmentDataSource;

public class TaskDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, TaskModel>> itemDataSourceMutableLiveData =
            new MutableLiveData<>();
    TaskSearchModel searchBodyModel;
    String token;

    public TaskDataSourceFactory(String token, TaskSearchModel searchBodyModel) {
        this.searchBodyModel = searchBodyModel;
        this.token = token;
    }

    @Override
    public DataSource create() {
        // This source pages TaskModel items with Integer keys, matching the types of the LiveData
        // it is posted to.
        AppointmentDataSource itemDataSource = new AppointmentDataSource(token, searchBodyModel);
        itemDataSourceMutableLiveData.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, TaskModel>> getItemMutableLiveData() {
        return itemDataSourceMutableLiveData;
    }

}
