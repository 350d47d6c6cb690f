/*
 * Runs the app's home screen. It wires drawer entries, shortcut buttons and cards to other
 * activities, and loads dashboard totals and customer end balances through view models using the
 * stored login token. The customer list is cached as JSON in shared preferences and held in the
 * static Utilities.Customers, and an autocomplete field searches it. init must run before actions
 * and the autocomplete setup, because the views and token they use are only assigned in
 * initializeComponents. Back presses open an exit dialog instead of closing the activity.
 */
package com.obrelia.raseed.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrencoskun.tableview.TableView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.view.RxView;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.AutoComplete.CustomerPresenter;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.SharedPref.AppSharedPrefs;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.adapter.Recycler.CustomerEndBalanceAdapter;
import com.obrelia.raseed.viewModel.viewModel.Account.AccountViewModel;
import com.obrelia.raseed.viewModel.viewModel.Account.CustomerViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Home activity. Its data is refreshed in onCreate and again in onPostResume, so totals and
 * balances are reloaded whenever the user returns from another screen.
 */
public class MainActivityOld extends AppCompatActivity {

    Button fab;
    TextView restTextView,collectedTextView,totalTextView;
    TextView todayRestSaleBillsText,appointCounterTv;
    androidx.cardview.widget.CardView totalSaleCard, totalRestCard;

    /**
     * Static, so this title view outlives any single instance and can be reached without a
     * reference to the activity.
     */
    public static TextView mainTitleTv;

    MySharedPreference mySharedPreference;
    private MenuItem item;
    private Menu mOptionsMenu;
    private Autocomplete mentionsAutocomplete;

    CustomerViewModel customerViewModel;
    AccountViewModel accountViewModel;
    RecyclerView endBalanceRecyclerView;
    RecyclerView.LayoutManager mEndBalanceLayoutManager;

    private Autocomplete userAutocomplete;
    Gson gson;
    /**
     * Read once from shared preferences in initializeComponents; every request here calls
     * getFullToken on it.
     */
    ApiLoginResponse token;
    /**
     * Holds the last dashboard body received, replaced on each successful response.
     */
    DashboardModel dashboardModel;

    TextView logOutTV, shareTv, aboutTv,tutorialTv, allReportsTv;
    CircleImageView profileImg;
    NavigationView navView;
    DrawerLayout drawer;
    LinearLayout headerNavLayout;
    View headerLayout;
    ImageView menuImg;

    LottieAnimationView lottieAnimationView;
    CustomerEndBalanceAdapter customerEndBalanceAdapter;

    LinearLayout endbalanceLinearLayout, noDataLinearLayout;
    Button  collectDataBtn, appointmentButton;

    Utilities utilities;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Must come before init, because every findViewById call there depends on this layout being set.
  setContentView(R.layout.activity_main);

  init();
  actions();

  //initialize for searching
  setupUserAutocomplete();

 }

 private void actions() {
  // throttleFirst keeps the first tap and ignores further taps for one second, so a double tap
  // opens the drawer or starts a screen only once. The same pattern is used for each subscription
  // below.
  RxView.clicks(menuImg)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> drawer.open());
  RxView.clicks(shareTv)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> utilities.shareMyApp());

  RxView.clicks(tutorialTv)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> utilities.openTutorial());

  RxView.clicks(aboutTv)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> {
   Intent intent = new Intent(this, AboutActivity.class);
   startActivity(intent);
  });
  RxView.clicks(logOutTV)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> {
           drawer.close();
           Utilities.LogOut(this);
          });
  // Unlike the other shortcuts, this uses a plain click listener with no one-second throttle.
  fab.setOnClickListener(view -> {
   Intent intent = new Intent(this, SaleBillAddActivity.class);
   startActivity(intent);
  });
  RxView.clicks(collectDataBtn)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> {
   Intent intent = new Intent(this, CollectActivity.class);
   startActivity(intent);
  });

  RxView.clicks(appointmentButton)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> {
           Intent intent = new Intent(this, AppointmentActivity.class);
           startActivity(intent);
          });

  RxView.clicks(allReportsTv)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> {
           Intent intent = new Intent(this, ReportsActivity.class);
           startActivity(intent);
          });

  // The total-sales card and the remaining-balance card below both open ReportsActivity with the
  // same "collectedReport" reportType extra.
  RxView.clicks(totalSaleCard)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> {
           Intent intent = new Intent(this, ReportsActivity.class);
           intent.putExtra("reportType","collectedReport");
           startActivity(intent);
          });

  RxView.clicks(totalRestCard)
          .throttleFirst(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(unit -> {
           Intent intent = new Intent(this, ReportsActivity.class);
           intent.putExtra("reportType","collectedReport");
           startActivity(intent);
          });



 }

 private void init() {
  // Runs first because it creates mySharedPreference, which getLocalCustomers reads on the next
  // lines.
  initializeComponents();
  utilities=new Utilities(this);
  // Loads the cached list so the search has data before the network reply arrives. Gson returns
  // null when no JSON is stored yet, and the next line turns that into an empty list.
  Utilities.Customers = getLocalCustomers(AppSharedPrefs.mCustomer);
  if (Utilities.Customers == null) Utilities.Customers = new ArrayList<>();
  // Then refreshes the list from the server, which overwrites both the cache and the static list.
  getCustomers();
 }

 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
  // Inflate the menu; this adds items to the action bar if it is present.
  MenuInflater inflater = getMenuInflater();
  mOptionsMenu = menu;
  inflater.inflate(R.menu.activity_main_drawer, menu);
  item = menu.findItem(R.id.main_tv);
  if (item != null) {
   // Returning false lets the click continue to onOptionsItemSelected, which also closes the
   // drawer for this id.
   item.setOnMenuItemClickListener(menuItem -> {
    drawer.close();
    return false;
   });
  }

  return true;
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {

  // Each id is tested separately; at most one can match, and the call always falls through to
  // super.
  if (item.getItemId() == R.id.main_tv) {
  drawer.close();
 }
  if (item.getItemId() == R.id.add_selling_tv) {
   Intent intent = new Intent(this, SaleBillAddActivity.class);
   startActivity(intent);
  }
  if (item.getItemId() == R.id.collect_tv) {
   Intent intent = new Intent(this, CollectActivity.class);
   startActivity(intent);
  }
  if (item.getItemId() == R.id.reports_tv) {
   Intent intent = new Intent(this, ReportsActivity.class);
   startActivity(intent);
  }
  return super.onOptionsItemSelected(item);
 }

 private void initializeComponents() {

  // Providers scoped to this activity, so the view models survive configuration changes.
  customerViewModel = new ViewModelProvider(this).get(CustomerViewModel.class);
  accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

  mEndBalanceLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
  gson = new Gson();

  noDataLinearLayout = findViewById(R.id.nodata_layout);
  totalTextView=findViewById(R.id.total_tv);
  collectedTextView=findViewById(R.id.collected_tv);
  restTextView=findViewById(R.id.rest_tv);
  allReportsTv =findViewById(R.id.all_reports_tv);

  // Uses the same id as todayRestSaleBillsText below, so both fields point to one view.
  appointCounterTv =findViewById(R.id.todayRestSaleBills);

  lottieAnimationView = findViewById(R.id.lotie_layout);

  collectDataBtn = findViewById(R.id.collect_btn);
  appointmentButton = findViewById(R.id.appointmentButton);

  fab = findViewById(R.id.fab);

  endbalanceLinearLayout = findViewById(R.id.endbalance_data_layout);

  endBalanceRecyclerView = findViewById(R.id.endbalance_recycler);
  endBalanceRecyclerView.setLayoutManager(mEndBalanceLayoutManager);
  customerEndBalanceAdapter = new CustomerEndBalanceAdapter(this);
  endBalanceRecyclerView.setAdapter(customerEndBalanceAdapter);

  mySharedPreference = new MySharedPreference(this);
  // If no token is stored, the getFullToken calls in the fetch methods are made on whatever this
  // returns.
  token = mySharedPreference.getToken();

  menuImg = findViewById(R.id.menuBTN);
  mainTitleTv = findViewById(R.id.titleToolbarTV);
  drawer = findViewById(R.id.drawer_layout);
  logOutTV = findViewById(R.id.logout_tv);
  shareTv = findViewById(R.id.share_app_tv);
  aboutTv = findViewById(R.id.about_tv);
  tutorialTv = findViewById(R.id.tutrial_tv);

  navView = findViewById(R.id.nav_view);
  // Inflates the drawer header at runtime rather than taking it from the layout.
  headerLayout = navView.inflateHeaderView(R.layout.nav_header_main);

  todayRestSaleBillsText=findViewById(R.id.todayRestSaleBills);
  totalSaleCard = findViewById(R.id.totalSalesCard);
  totalRestCard=findViewById(R.id.totalRestCard);

  utilities = new Utilities(this);

  // Both requests start at creation. onPostResume also runs right after the first onCreate, so on
  // launch each request is issued again there.
  getDashboard();
  fetchCustomerEndBalances();

 }

 private void fetchCustomerEndBalances() {
  // Shows the animation and hides both result layouts until a reply arrives. A null response or
  // null body leaves the animation showing.
  showLoading(true);
  // Observed with the activity as owner, so updates arrive only while it is active and the
  // observer is dropped when it is destroyed.
  customerViewModel.getEndBalances(token.getFullToken()).observe(MainActivityOld.this, apiCustomerEndBalanceResponse -> {
   if (apiCustomerEndBalanceResponse!=null) {
    if (apiCustomerEndBalanceResponse.getBody() != null) {
     showLoading(false);
     // An empty body shows the no-data layout; a non-empty one is handed to the adapter before the
     // list is revealed.
     if (apiCustomerEndBalanceResponse.getBody().size() > 0) {
      customerEndBalanceAdapter.addNewItem(apiCustomerEndBalanceResponse.getBody());
      showData(true);
     } else {
      showData(false);
     }
    }
   }
  });
 }

 public void showData(boolean show){
  if (show){
   endbalanceLinearLayout.setVisibility(View.VISIBLE);
   noDataLinearLayout.setVisibility(View.GONE);
  } else{
   endbalanceLinearLayout.setVisibility(View.GONE);
   noDataLinearLayout.setVisibility(View.VISIBLE);
  }
 }

 /**
  * Both branches hide the two result layouts; they differ only in the animation. Callers must
  * follow showLoading(false) with showData to reveal content.
  */
 public void showLoading(boolean isLoading) {
  if (isLoading){
   lottieAnimationView.setVisibility(View.VISIBLE);
   noDataLinearLayout.setVisibility(View.GONE);
   endbalanceLinearLayout.setVisibility(View.GONE);
  }else {
   lottieAnimationView.setVisibility(View.GONE);
   noDataLinearLayout.setVisibility(View.GONE);
   endbalanceLinearLayout.setVisibility(View.GONE);
  }
 }

 public void fillDashboardToView(DashboardModel dashboardModel){
  // Each total is checked on its own, so a missing value leaves that view's earlier text in place
  // instead of clearing it.
  if (dashboardModel!=null){
   if (dashboardModel.getTotalSaleBill()!=null)
    totalTextView.setText(Utilities.formatDouble(dashboardModel.getTotalSaleBill()));
   if (dashboardModel.getTotalRest()!=null)
    restTextView.setText(Utilities.formatDouble(dashboardModel.getTotalRest()));
   if (dashboardModel.getTotalPaid()!=null)
    collectedTextView.setText(Utilities.formatDouble(dashboardModel.getTotalPaid()));
   if (dashboardModel.getRestSaleBillCount()!=null)
    todayRestSaleBillsText.setText(Utilities.formatLong(dashboardModel.getRestSaleBillCount()));
  }

 }

 private void getDashboard() {
  accountViewModel.getDashboard(token.getFullToken()).observe(this, new Observer<ApiDashboardResponse>() {
   @Override
   public void onChanged(ApiDashboardResponse apiDashboardResponse) {
    if (apiDashboardResponse != null) {
     if (apiDashboardResponse.getBody() != null) {
      dashboardModel=apiDashboardResponse.getBody();
      fillDashboardToView(dashboardModel);
     }
    }
   }
  });
 }

 private void getCustomers() {
  customerViewModel.getCustomers(token.getFullToken()).observe(MainActivityOld.this, apiCustomersResponse -> {
   if (apiCustomersResponse != null) {
    if (apiCustomersResponse.getBody() != null) {
     // Serialised under AppSharedPrefs.mCustomer, the same key init reads on the next start, so
     // the cache always holds the last list the server returned.
     String json = gson.toJson(apiCustomersResponse.getBody());
     mySharedPreference.saveString(AppSharedPrefs.mCustomer, json);
     Utilities.Customers = apiCustomersResponse.getBody();
    }
   }
  });

 }

 private void setupUserAutocomplete() {
  EditText editor = findViewById(R.id.single);
  float elevation = 6f;
  Drawable backgroundDrawable = new ColorDrawable(Color.WHITE);
  CustomerPresenter presenter = new CustomerPresenter(this);
  // Picking a suggestion replaces the typed text with the customer's name and opens the collect
  // screen for that customer.
  AutocompleteCallback<CustomerModel> callback = new AutocompleteCallback<CustomerModel>() {
   @Override public boolean onPopupItemClicked(Editable editable, CustomerModel item) {
    editable.clear();
    editable.append(item.getName());
    Intent intent = new Intent(MainActivityOld.this, CollectActivity.class);
    // The whole CustomerModel goes into the intent, so it must be a type Intent.putExtra accepts,
    // such as Parcelable or Serializable.
    intent.putExtra(AppParameters.mSelectedCustomer, item);
    startActivity(intent);
    // True marks the click as handled by this callback.
    return true;
   }

   @Override
   public void onPopupVisibilityChanged(boolean shown) {

   }
  };
  // Attaches the popup to the R.id.single field with 6f elevation and a white background;
  // CustomerPresenter supplies the matching items.
  userAutocomplete = Autocomplete.<CustomerModel>on(editor)
          .with(elevation)
          .with(backgroundDrawable)
          .with(presenter)
          .with(callback)
          .build();
 }

 public void openCustomersListActivity(CustomerModel customerModel){
  // Starts the customer list screen; the intent carries no extras.
  Intent intent = new Intent(MainActivityOld.this, CustomersListActivity.class);
  startActivity(intent);
 }

public List<CustomerModel> getLocalCustomers(String KEY) {
 Gson gson = new Gson();
 String json = mySharedPreference.getString(KEY);
 // The TypeToken keeps the generic element type, so Gson builds CustomerModel objects instead of
 // generic maps.
 Type type = new TypeToken<List<CustomerModel>>() {
 }.getType();
 // Gson returns null when the stored string is null, and init guards against that.
 ArrayList<CustomerModel> customersList = gson.fromJson(json, type);
 return customersList;
}


@Override
protected void onPostResume() {
 super.onPostResume();
 // Reloads after returning from screens such as adding a bill or collecting, so the totals and
 // balances shown are current.
 getDashboard();
 fetchCustomerEndBalances();
 }

 //exit DialogPopup method
 private void exitApp(Context context) {
     // A transparent window background on the next lines lets the custom layout's own shape show
     // instead of the theme's frame.
     final Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
     dialog.setContentView(R.layout.dialog_custom);
     dialog.setCancelable(true);
     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

     LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.yes);
     LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.cancel);
     TextView msg = dialog.findViewById(R.id.msg);

     msg.setText("هل تريد الخروج من التطبيق ؟");

     // Listeners are attached after show; this works because no click can reach them before this
     // method returns.
     dialog.show();

     yes.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             dialog.dismiss();
             // Sends the user to the launcher's home screen instead of finishing, so this activity
             // stays in the task and is shown again when the app is reopened.
             Intent i = new Intent(Intent.ACTION_MAIN);
             i.addCategory(Intent.CATEGORY_HOME);
             i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(i);
         }
     });

     cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             dialog.dismiss();
         }
     });
 }

 @Override
 public void onBackPressed() {
  // super is never called, so back never finishes the activity here; the dialog decides what
  // happens.
  exitApp(this);
 }

 private void initializeTableView(TableView endBalanceRecyclerView) {}

}
