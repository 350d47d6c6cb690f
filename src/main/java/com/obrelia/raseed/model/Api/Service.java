/*
 * Declares the app's REST calls as a Retrofit interface and builds the one client that sends them.
 * Fetcher.getInstance builds an OkHttp client, a Gson converter and a Retrofit instance on its
 * first call, keeps the generated implementation in a static field, and returns that same object
 * on later calls. Each method maps to one relative path under BASE_URL and returns a Call that has
 * not run yet; the caller must execute or enqueue it, and each Call runs only once. Most methods
 * take the token as an Authorization header value, sent exactly as passed. JSON bodies and replies
 * go through Gson, and export endpoints return raw ResponseBody bytes.
 */
package com.obrelia.raseed.model.Api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSafeAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSaleBillSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSupplierAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerPaidResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerSearchResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductReportResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductsSearchResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiPurchaseResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiResponsePaginationModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSafeAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSafeAccountsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSaleBillResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSignupResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierPaidResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSupplierSearchResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSuppliersResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTaskResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiTotalsResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserDeviceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserResponse;
import com.obrelia.raseed.model.Api.ApiEntities.UserNotificationResponse;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.Entities.CollectedPurchaseModel;
import com.obrelia.raseed.model.Entities.CollectedSaleBillModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.CustomerPaid;
import com.obrelia.raseed.model.Entities.GovernmentCentersModel;
import com.obrelia.raseed.model.Entities.GovernmentModel;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductReportSearchModel;
import com.obrelia.raseed.model.Entities.ProductSearchModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;
import com.obrelia.raseed.model.Entities.ReturnSalesBill;
import com.obrelia.raseed.model.Entities.SafeAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;
import com.obrelia.raseed.model.Entities.SearchModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Entities.SupplierPaid;
import com.obrelia.raseed.model.Entities.TaskSearchModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Utilities.DateDeserializer;
import com.obrelia.raseed.model.Utilities.Utilities;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit turns this interface into a dynamic proxy. It reads and checks each method's
 * annotations the first time that method is invoked, so a bad path or parameter annotation fails
 * at that call, not when the proxy is created.
 */
public interface Service {

    /**
     * Interface fields are implicitly public, static and final, so this copies Utilities.BASE_URL
     * once, when the interface initializes. Retrofit requires a base URL that ends in '/'. No path
     * below starts with a slash, so each path is appended to the base path: a base ending in /api/
     * plus customer/list gives /api/customer/list.
     */
    static String BASE_URL = Utilities.BASE_URL;

    /**
     * Holds the lazily created shared Service, so repeated getInstance calls reuse one OkHttp
     * client, its connection pool and its dispatcher.
     */
    class Fetcher {

        /**
         * Stays null until the first getInstance call builds the client. Only getInstance assigns
         * this private field, and it never sets it back to null, so changes to the setup below
         * take effect only while the field is still null.
         */
        private static Service service = null;

        /**
         * Returns the cached proxy when one exists. Otherwise it builds the interceptor, the
         * dispatcher, the OkHttp client and Retrofit in that order, because each step feeds the
         * next, then stores the proxy and returns it.
         */
        public static Service getInstance() {
            if (service == null) {
                // Application interceptor that rebuilds each request from its own builder without
                // changing the URL, headers or body, then passes it down the chain, so each
                // request leaves as Retrofit produced it.
                Interceptor interceptor = chain -> {
                        Request request = chain.request();
                        Request newRequest = request.newBuilder().build();
                        return chain.proceed(newRequest);
                };
                // The dispatcher limits only calls started with enqueue. With maxRequests at 1, a
                // second enqueued call waits in the ready queue until the first finishes, so
                // asynchronous requests run one after another. Calls run with execute() are not
                // held back by this limit.
                Dispatcher dispatcher = new Dispatcher();
                dispatcher.setMaxRequests(1);

                // No level is set, so the interceptor keeps its default level of NONE and logs
                // nothing until setLevel is called on it.
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

                // Each of the connect, write and read phases may wait up to 240 seconds before the
                // call fails with a timeout. Because of the one-request dispatcher, queued
                // asynchronous calls wait behind a stalled call for that long. cache(null) leaves
                // the client without an HTTP response cache, so every call goes to the network.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .dispatcher(dispatcher)
                        .connectTimeout(240, TimeUnit.SECONDS)
                        .writeTimeout(240, TimeUnit.SECONDS)
                        .readTimeout(240, TimeUnit.SECONDS)
                        .cache(null);
                // OkHttp runs application interceptors in the order they were added, so the
                // logging interceptor sees the request after the pass-through interceptor has
                // produced it.
                builder.addInterceptor(httpLoggingInterceptor);

                // Lenient Gson accepts relaxed JSON, such as unquoted names or single-quoted
                // strings, when it parses.
                Gson gson = new GsonBuilder().setLenient().create();

                // Retrofit asks converter factories in the order they were added and uses the
                // first one that accepts a type. A Gson factory accepts every type, so the order
                // of the two addConverterFactory calls decides which Gson serializes request
                // bodies and parses replies. The factory added first is the one whose Gson
                // registers DateDeserializer for java.util.Date fields.
                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create()))
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(builder.build())
                        .build();
                // create returns a proxy whose methods build Calls from the annotations below. The
                // proxy is stored so every later getInstance call returns this same object.
                service = retrofit.create(Service.class);
            }
            return service;
        }
    }

    /**
     * Sends username and password as fields of an x-www-form-urlencoded body and parses the reply
     * into the same ApiLoginResponse type that the token refresh call uses. No Authorization
     * header is sent.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("oauth2/authorize")
    Call<ApiLoginResponse> login(@Field("username") String username,
                                   @Field("password") String password);

    /**
     * Serializes the whole UserModel to JSON as the request body, using the Gson chosen by the
     * converter order. Like login, it takes no token.
     */
    @Headers( {
            "Content-Type: application/json"
    })
    @POST("user/registration")
    Call<ApiSignupResponse> signUp(@Body UserModel user);

    /**
     * Needs the Authorization header plus both passwords as form fields. The reply is parsed as
     * ApiBooleanResponse, not as a login response.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("user/changePassword")
    Call<ApiBooleanResponse> changePassword(@Header("Authorization") String authorization,
                                            @Field("oldPassword") String oldPassword,
                                            @Field("newPassword") String newPassword);

    /**
     * Sends the new name as a single form field with the token, and parses the reply as
     * ApiUserResponse rather than as a boolean wrapper.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("user/updateName")
    Call<ApiUserResponse> updateName(@Header("Authorization") String authorization,
                                            @Field("name") String name);

    /**
     * Unlike changePassword, this sends no Authorization header and no old password, only the
     * username and the new password as form fields.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("user/forgetPassword/changePassword")
    Call<ApiBooleanResponse> forgetPassword(@Field("username") String username,
                                                @Field("newPassword") String newPassword);

    /**
     * Sends one form field with no token and reads an ApiBooleanResponse.
     */
    @FormUrlEncoded
    @POST("user/findUsername")
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    Call<ApiBooleanResponse> findUsername(@Field("username") String username);

    /**
     * The token is sent as the form field "token".
     */
    @FormUrlEncoded
    @POST("oauth2/refresh")
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    Call<ApiLoginResponse> refreshToken(@Field("token") String token);

    /**
     * Every dashboard call is a GET with the raw token in the Authorization header. When the value
     * passed is null, Retrofit leaves the header out entirely instead of sending it empty.
     */
    @GET("user/getDashboard")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboard(@Header("Authorization") String authorization);

    /**
     * This and the customers, suppliers and products variants below parse into the same
     * ApiDashboardResponse type as the full dashboard.
     */
    @GET("user/getDashboard/endBalances")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboardEndBalances(@Header("Authorization") String authorization);

    @GET("user/getDashboard/customers")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboardCustomers(@Header("Authorization") String authorization);

    @GET("user/getDashboard/suppliers")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboardSuppliers(@Header("Authorization") String authorization);

    @GET("user/getDashboard/products")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboardProducts(@Header("Authorization") String authorization);

    /**
     * customerId fills the last path segment through toString, so 42 gives user/getDashboard/42. A
     * null id makes Retrofit throw IllegalArgumentException while it builds the request, and
     * nothing is sent.
     */
    @GET("user/getDashboard/{customerId}")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboardCustomer(@Header("Authorization") String authorization,
                                                    @Path("customerId") Integer customerId);

    /**
     * Unlike the customer variant, the id comes after a literal supplier segment, so 7 gives
     * user/getDashboard/supplier/7.
     */
    @GET("user/getDashboard/supplier/{id}")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboardSupplier(@Header("Authorization") String authorization,
                                                    @Path("id") Integer id);

    /**
     * Parses the reply straight into UserModel instead of an Api-prefixed response wrapper.
     */
    @GET("user/getCurrentUser")
    @Headers("Accept: application/json")
    Call<UserModel> getCurrentUser(@Header("Authorization") String authorization);


    //customer
    @GET("customer/list")
    @Headers("Accept: application/json")
    Call<ApiCustomersResponse> getCustomers(@Header("Authorization") String authorization);

    /**
     * searchKey becomes a path segment and is percent-encoded, so a key like a/b is sent as a%2Fb
     * and stays one segment. orderBy and orderType are query parameters that Retrofit drops when
     * null: passing only orderBy=name gives customer/list/{key}?orderBy=name.
     */
    @GET("customer/list/{searchKey}")
    @Headers("Accept: application/json")
    Call<ApiCustomersResponse> getCustomers(@Header("Authorization") String authorization,
                                            @Path("searchKey") String searchKey,
                                            @Query("orderBy") String orderBy,
                                            @Query("orderType") String orderType);

    /**
     * Overloaded with the method below. This form is a GET with no body that returns
     * ApiCustomerEndBalanceResponse, while the two-argument form POSTs a filter to customer/search
     * and returns ApiCustomerSearchResponse. The overload the caller picks therefore also decides
     * the reply type.
     */
    @GET("customer/endBalances")
    @Headers("Accept: application/json")
    Call<ApiCustomerEndBalanceResponse> getCustomerEndBalances(@Header("Authorization") String authorization);

    /**
     * No Content-Type is declared here, so the request body carries the JSON media type that the
     * Gson converter sets when it serializes the search model.
     */
    @POST("customer/search")
    @Headers("Accept: application/json")
    Call<ApiCustomerSearchResponse> getCustomerEndBalances(
            @Header("Authorization") String authorization,
            @Body CustomerEndBalanceRequestSearchModel searchModel);

    /**
     * Sends the full CustomerModel as JSON and parses the reply as ApiCustomerResponse.
     */
    @POST("customer/save")
    @Headers("Accept: application/json")
    Call<ApiCustomerResponse> saveCustomer(@Header("Authorization") String authorization,
                                            @Body CustomerModel customerModel);

    /**
     * The id goes in the path and the CustomerModel goes in the body, so the URL names the record
     * by the path id, not by any id inside the body. For example, id 5 posts to customer/edit/5.
     */
    @POST("customer/edit/{id}")
    @Headers("Accept: application/json")
    Call<ApiCustomerResponse> editCustomer(@Header("Authorization") String authorization,
                                           @Body CustomerModel customerModel,
                                           @Path("id") Integer id);

    /**
     * Deletion is a POST to customer/delete/{id} with no body, not an HTTP DELETE, and the result
     * comes back as ApiBooleanResponse.
     */
    @POST("customer/delete/{id}")
    @Headers("Accept: application/json")
    Call<ApiBooleanResponse> deleteCustomer(@Header("Authorization") String authorization,
                                            @Path("id") Integer id);

    //supplier
    @GET("supplier/list")
    @Headers("Accept: application/json")
    Call<ApiSuppliersResponse> getSuppliers(@Header("Authorization") String authorization);

    /**
     * Same as the customer listing: searchKey is percent-encoded into the path, and a null orderBy
     * or orderType is left out of the query string.
     */
    @GET("supplier/list/{searchKey}")
    @Headers("Accept: application/json")
    Call<ApiSuppliersResponse> getSuppliers(@Header("Authorization") String authorization,
                                            @Path("searchKey") String searchKey,
                                            @Query("orderBy") String orderBy,
                                            @Query("orderType") String orderType);

    /**
     * Same overload pattern as customer end balances: the GET form returns
     * ApiSupplierEndBalanceResponse, and the body form below posts to supplier/search and returns
     * ApiSupplierSearchResponse.
     */
    @GET("supplier/endBalances")
    @Headers("Accept: application/json")
    Call<ApiSupplierEndBalanceResponse> getSupplierEndBalances(@Header("Authorization") String authorization);

    @POST("supplier/search")
    @Headers("Accept: application/json")
    Call<ApiSupplierSearchResponse> getSupplierEndBalances(
            @Header("Authorization") String authorization, @Body SupplierEndBalanceRequestSearchModel model);

    @POST("supplier/save")
    @Headers("Accept: application/json")
    Call<ApiSupplierResponse> saveSupplier(@Header("Authorization") String authorization,
                                           @Body SupplierModel supplierModel);

    /**
     * As with customers, the path id is separate from the SupplierModel body.
     */
    @POST("supplier/edit/{id}")
    @Headers("Accept: application/json")
    Call<ApiSupplierResponse> editSupplier(@Header("Authorization") String authorization,
                                            @Body SupplierModel supplierModel,
                                            @Path("id") Integer id);

    /**
     * Like the other deletes, this is a body-less POST, and a null id fails while the request is
     * built.
     */
    @POST("supplier/delete/{id}")
    @Headers("Accept: application/json")
    Call<ApiBooleanResponse> deleteSupplier(@Header("Authorization") String authorization,
                                            @Path("id") Integer id);

    /**
     * Parses a bare JSON array into List<GovernmentModel>. Retrofit passes the full generic type
     * to Gson, so each element is built as a GovernmentModel, not as a map.
     */
    @GET("government/list")
    @Headers("Accept: application/json")
    Call<List<GovernmentModel>> getGovernments(@Header("Authorization") String authorization);

    /**
     * GovernmentId is sent as a query parameter with exactly that capitalized name. Passing null
     * leaves it out, which produces the same request as getAllGovernmentCenters below.
     */
    @GET("governmentCenter/listByGovernment")
    @Headers("Accept: application/json")
    Call<List<GovernmentCentersModel>> getGovernmentCenters(@Header("Authorization") String authorization,
                                                            @Query("GovernmentId") Integer governmentId);

    /**
     * Same path as getGovernmentCenters but without the query parameter:
     * governmentCenter/listByGovernment with no GovernmentId.
     */
    @GET("governmentCenter/listByGovernment")
    @Headers("Accept: application/json")
    Call<List<GovernmentCentersModel>> getAllGovernmentCenters(@Header("Authorization") String authorization);

    //product
    @GET("product/list")
    @Headers("Accept: application/json")
    Call<ApiProductsResponse> getProducts(@Header("Authorization") String authorization);

    /**
     * The ProductSearchModel filter travels as the JSON body. downloadProductsExport takes the
     * same model type, so one filter object can serve both the listing and the export.
     */
    @POST("product/search")
    @Headers("Accept: application/json")
    Call<ApiProductsSearchResponse> searchProducts(@Header("Authorization") String authorization,
                                                   @Body ProductSearchModel searchModel);

    @POST("product/save")
    @Headers("Accept: application/json")
    Call<ApiProductResponse> saveProduct(@Header("Authorization") String authorization,
                                         @Body ProductModel productModel);

    @POST("product/edit/{id}")
    @Headers("Accept: application/json")
    Call<ApiProductResponse> editProduct(@Header("Authorization") String authorization,
                                         @Body ProductModel productModel,
                                         @Path("id") Integer id);

    /**
     * Fetches one product by id with a GET. As with the other id paths, a null id fails while the
     * request is built.
     */
    @GET("product/get/{id}")
    @Headers("Accept: application/json")
    Call<ApiProductResponse> getProduct(@Header("Authorization") String authorization,
                                        @Path("id") Integer id);

    @POST("product/delete/{id}")
    @Headers("Accept: application/json")
    Call<ApiBooleanResponse> deleteProduct(@Header("Authorization") String authorization,
                                           @Path("id") Integer id);

    @Headers("Content-Type: application/json")
    @POST("product/search/export")
    Call<ResponseBody> downloadProductsExport(@Header("Authorization") String authorization,
                                              @Body ProductSearchModel searchModel);

    //purchase
    @GET("purchase/get/{id}")
    @Headers("Accept: application/json")
    Call<ApiPurchaseResponse> getPurchase(@Header("Authorization") String authorization,
                                          @Path("id") Integer id);

    /**
     * The collected and plain purchase searches, their exports and their totals all take a
     * PurchaseSearchModel body, so one filter object can drive the list, the totals and the file
     * download.
     */
    @Headers("Content-Type: application/json")
    @POST("purchase/collectedSearch/export")
    Call<ResponseBody> downloadCollectedPurchasesReport(@Header("Authorization") String authorization,
                                               @Body PurchaseSearchModel searchModel);

    @Headers("Content-Type: application/json")
    @POST("purchase/search/export")
    Call<ResponseBody> downloadPurchasesReport(@Header("Authorization") String authorization,
                                           @Body PurchaseSearchModel searchModel);

    /**
     * ApiResponsePaginationModel is generic. The element type CollectedPurchaseModel in this
     * signature reaches Gson, so each page's items are parsed as that class.
     */
    @Headers("Content-Type: application/json")
    @POST("purchase/collectedSearch")
    Call<ApiResponsePaginationModel<CollectedPurchaseModel>> getCollectedPurchases(
            @Header("Authorization") String authorization, @Body PurchaseSearchModel searchModel);

    /**
     * Same paged wrapper, but its items are parsed as PurchaseModel because of the type argument
     * here.
     */
    @Headers("Content-Type: application/json")
    @POST("purchase/search")
    Call<ApiResponsePaginationModel<PurchaseModel>> getPurchases(
            @Header("Authorization") String authorization, @Body PurchaseSearchModel searchModel);

    /**
     * Returns aggregate totals for the filter in ApiTotalsResponse, the same type the sale bill
     * and safe account totals use.
     */
    @Headers("Content-Type: application/json")
    @POST("purchase/search/totals")
    Call<ApiTotalsResponse> getPurchaseTotals(
            @Header("Authorization") String authorization,
            @Body PurchaseSearchModel searchModel);

    /**
     * A GET with no body, keyed by purchaseId in the path, that returns the bill file as raw bytes
     * held in memory.
     */
    @Headers("Content-Type: application/json")
    @GET("purchase/exportBill/{id}")
    Call<ResponseBody> downloadPurchaseInvoice(
            @Header("Authorization") String authorization,
            @Path("id") Integer purchaseId);

    /**
     * Sends the PurchaseModel as JSON. Unlike the search calls, it declares an Accept header
     * instead of a Content-Type.
     */
    @Headers("Accept: application/json")
    @POST("purchase/save")
    Call<ApiPurchaseResponse> savePurchase(@Header("Authorization") String authorization,
                                           @Body PurchaseModel purchaseModel);

    @Headers("Accept: application/json")
    @POST("purchase/delete/{id}")
    Call<ApiBooleanResponse> deletePurchase(@Header("Authorization") String authorization,
                                            @Path("id") Integer id);

    /**
     * Paying against a purchase posts a SupplierPaid body to supplierAccount/pay, not to a
     * purchase path, and the reply is parsed as ApiSupplierPaidResponse.
     */
    @POST("supplierAccount/pay")
    @Headers("Accept: application/json")
    Call<ApiSupplierPaidResponse> payPurchase(@Header("Authorization") String authorization,
                                            @Body SupplierPaid supplierPaid);

    /**
     * Carries only the supplier id in the path and no body, and the reply is parsed as
     * ApiBooleanResponse.
     */
    @POST("supplierAccount/recalcualte/{id}")
    @Headers("Accept: application/json")
    Call<ApiBooleanResponse> recalculateSupplierAccounts(@Header("Authorization") String authorization,
                                                         @Path("id") Integer supplierId);


    //sale bill

    @POST("saleBill/report")
    @Headers("Content-Type: application/json")
    Call<ApiCollectedSaleBillSearchModel> getCollectedSaleBill(@Header("Authorization") String authorization,
                                                               @Body SearchModel model);

    /**
     * Fetches one sale bill by id. A null id throws before any request is sent.
     */
    @GET("saleBill/get/{id}")
    @Headers("Accept: application/json")
    Call<ApiSaleBillResponse> getSaleBill(@Header("Authorization") String authorization,
                                          @Path("id") Integer id);

    /**
     * Paged sale bill search. The type argument makes Gson build each item as a SaleBillModel.
     */
    @Headers("Content-Type: application/json")
    @POST("saleBill/search")
    Call<ApiResponsePaginationModel<SaleBillModel>> getSaleBills(
            @Header("Authorization") String authorization, @Body SaleBillSearchModel searchModel);

    /**
     * Takes the same SaleBillSearchModel as the search above, so the same filter object gives both
     * the page of bills and its totals.
     */
    @Headers("Content-Type: application/json")
    @POST("saleBill/search/totals")
    Call<ApiTotalsResponse> getSaleBillsTotals(@Header("Authorization") String authorization,
                                               @Body SaleBillSearchModel searchModel);

    /**
     * The collected variant shares the search model but parses its items as
     * CollectedSaleBillModel.
     */
    @Headers("Content-Type: application/json")
    @POST("saleBill/collectedSearch")
    Call<ApiResponsePaginationModel<CollectedSaleBillModel>> getCollectedSaleBills(
            @Header("Authorization") String authorization, @Body SaleBillSearchModel searchModel);

    /**
     * Export of the collected search, returned as raw bytes buffered in memory.
     */
    @Headers("Content-Type: application/json")
    @POST("saleBill/collectedSearch/export")
    Call<ResponseBody> downloadCollectedSalesReport(
            @Header("Authorization") String authorization, @Body SaleBillSearchModel searchModel);

    /**
     * Export of the plain search, taking the same filter body as getSaleBills.
     */
    @Headers("Content-Type: application/json")
    @POST("saleBill/search/export")
    Call<ResponseBody> downloadSalesReport(@Header("Authorization") String authorization,
                                               @Body SaleBillSearchModel searchModel);

    /**
     * A GET keyed by saleBillId that returns the invoice file as an unparsed ResponseBody.
     */
    @Headers("Content-Type: application/json")
    @GET("saleBill/exportBill/{id}")
    Call<ResponseBody> downloadSaleBillInvoice(
            @Header("Authorization") String authorization,
            @Path("id") Integer saleBillId);

    /**
     * Sends the whole SaleBillModel as JSON and parses the reply as ApiSaleBillResponse.
     */
    @Headers("Accept: application/json")
    @POST("saleBill/save")
    Call<ApiSaleBillResponse> saveSaleBill(@Header("Authorization") String authorization,
                                               @Body SaleBillModel saleBill);

    /**
     * Returning a bill posts a separate ReturnSalesBill body but is parsed into
     * ApiSaleBillResponse, the same type saveSaleBill returns.
     */
    @Headers("Accept: application/json")
    @POST("saleBill/return")
    Call<ApiSaleBillResponse> returnSaleBill(@Header("Authorization") String authorization,
                                               @Body ReturnSalesBill returnSalesBill);

    /**
     * A body-less POST delete, like the other entity deletes.
     */
    @Headers("Accept: application/json")
    @POST("saleBill/delete/{id}")
    Call<ApiBooleanResponse> deleteSaleBill(@Header("Authorization") String authorization,
                                            @Path("id") Integer id);

    /**
     * Mirrors payPurchase: it posts a CustomerPaid body to customerAccount/pay and parses the
     * reply as ApiCustomerPaidResponse.
     */
    @POST("customerAccount/pay")
    @Headers("Accept: application/json")
    Call<ApiCustomerPaidResponse> payBill(@Header("Authorization") String authorization,
                                              @Body CustomerPaid customerPaid);

    /**
     * Customer counterpart of the supplier recalculation: the id goes in the path and no body is
     * sent.
     */
    @POST("customerAccount/recalcualte/{id}")
    @Headers("Accept: application/json")
    Call<ApiBooleanResponse> recalculateCustomerAccounts(@Header("Authorization") String authorization,
                                                         @Path("id") Integer customerId);

    //account
    @Headers("Content-Type: application/json")
    @POST("customerAccount/search")
    Call<ApiCustomerAccountSearchModel> getCustomerAccounts(
            @Header("Authorization") String authorization, @Body CustomerAccountRequestSearchModel searchModel);

    /**
     * Supplier counterpart of getCustomerAccounts. The same SupplierAccountRequestSearchModel type
     * also feeds the collected list and the export below.
     */
    @Headers("Content-Type: application/json")
    @POST("supplierAccount/search")
    Call<ApiSupplierAccountSearchModel> getSupplierAccounts(
            @Header("Authorization") String authorization,
            @Body SupplierAccountRequestSearchModel searchModel);

    /**
     * Deletes one supplier account entry by path id with a body-less POST.
     */
    @Headers("Accept: application/json")
    @POST("supplierAccount/delete/{id}")
    Call<ApiBooleanResponse> deleteSupplierAccount(@Header("Authorization") String authorization,
                                                   @Path("id") Integer id);

    /**
     * Deletes one customer account entry by path id with a body-less POST.
     */
    @Headers("Accept: application/json")
    @POST("customerAccount/delete/{id}")
    Call<ApiBooleanResponse> deleteCustomerAccount(@Header("Authorization") String authorization,
                                                   @Path("id") Integer id);

    /**
     * A GET keyed by billId that returns the account bill file as raw bytes.
     */
    @GET("customerAccount/exportBill/{id}")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> downloadCustomerAccountInvoice(
            @Header("Authorization") String authorization,
            @Path("id") Integer billId);

    /**
     * Supplier counterpart of the customer account bill download, with the same GET and raw-bytes
     * handling.
     */
    @GET("supplierAccount/exportBill/{id}")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> downloadSupplierAccountInvoice(
            @Header("Authorization") String authorization,
            @Path("id") Integer billId);

    /**
     * Takes the same CustomerAccountRequestSearchModel as getCustomerAccounts but parses the reply
     * as ApiCollectedCustomerAccountSearchModel.
     */
    @Headers("Content-Type: application/json")
    @POST("customerAccount/collectedList")
    Call<ApiCollectedCustomerAccountSearchModel> getCollectedCustomerAccounts(
            @Header("Authorization") String authorization,
            @Body CustomerAccountRequestSearchModel searchModel);

    /**
     * Exports the customer account statement for the filter as a raw ResponseBody.
     */
    @Headers("Content-Type: application/json")
    @POST("customerAccount/exportCustomerAccount")
    Call<ResponseBody> downloadCustomerAccount(@Header("Authorization") String authorization,
                                                   @Body CustomerAccountRequestSearchModel requestSearchModel);

    /**
     * Exports the supplier account statement for the filter as a raw ResponseBody.
     */
    @Headers("Content-Type: application/json")
    @POST("supplierAccount/exportSupplierAccount")
    Call<ResponseBody> downloadSupplierAccount(@Header("Authorization") String authorization,
                                                   @Body SupplierAccountRequestSearchModel requestSearchModel);

    /**
     * Collected supplier account list, parsed as ApiCollectedSupplierAccountSearchModel.
     */
    @Headers("Content-Type: application/json")
    @POST("supplierAccount/collectedList")
    Call<ApiCollectedSupplierAccountSearchModel> getCollectedSupplierAccounts(
            @Header("Authorization") String authorization, @Body SupplierAccountRequestSearchModel searchModel);

    //tasks
    @Headers({
            "Content-Type: application/json"
    })
    @POST("user/task/search")
    Call<ApiTaskResponse> getTasks(@Header("Authorization") String authorization,
                                   @Body TaskSearchModel searchModel);

    //product report
    @Headers({
            "Content-Type: application/json"
    })
    @POST("product/report/search")
    Call<ApiProductReportResponse> getProductReport(@Header("Authorization") String authorization,
                                                    @Body ProductReportSearchModel searchModel);

    /**
     * Export of the product report. It takes the same ProductReportSearchModel as getProductReport
     * and returns unparsed bytes.
     */
    @Headers({
            "Content-Type: application/json"
    })
    @POST("product/report/search/export")
    Call<ResponseBody> downloadProductReportExport(@Header("Authorization") String authorization,
                                                    @Body ProductReportSearchModel searchModel);

    //safe accounts
    @Headers({
            "Content-Type: application/json"
    })
    @POST("safeAccount/totals")
    Call<ApiTotalsResponse> getSafeAccountTotals(@Header("Authorization") String authorization,
                                                 @Body SafeAccountRequestSearchModel searchModel);

    /**
     * A GET with no body. Unlike the safe account searches, it takes no filter model.
     */
    @Headers("Accept: application/json")
    @GET("safeAccount/last5")
    Call<ApiSafeAccountsResponse> getLast5SafeAccounts(@Header("Authorization") String authorization);

    /**
     * The SafeAccountRequestSearchModel body is shared by the totals, search, collected list and
     * both exports.
     */
    @Headers({
            "Content-Type: application/json"
    })
    @POST("safeAccount/search")
    Call<ApiSafeAccountSearchModel> getSafeAccounts(@Header("Authorization") String authorization,
                                                    @Body SafeAccountRequestSearchModel searchModel);

    /**
     * Export of the safe account search, returned as raw bytes held in memory.
     */
    @Headers({
            "Content-Type: application/json"
    })
    @POST("safeAccount/search/export")
    Call<ResponseBody> downloadSafeAccounts(@Header("Authorization") String authorization,
                                            @Body SafeAccountRequestSearchModel requestSearchModel);


    /**
     * Collected safe account list, parsed as ApiCollectedSafeAccountSearchModel.
     */
    @Headers({
            "Content-Type: application/json"
    })
    @POST("safeAccount/collectedList")
    Call<ApiCollectedSafeAccountSearchModel> getCollectedSafeAccounts(@Header("Authorization") String authorization,
                                                                      @Body SafeAccountRequestSearchModel searchModel);

    /**
     * Export of the collected safe account list, taking the same filter type as the list above.
     */
    @Headers({
            "Content-Type: application/json"
    })
    @POST("safeAccount/collectedList/export")
    Call<ResponseBody> downloadCollectedSafeAccounts(@Header("Authorization") String authorization,
                                            @Body SafeAccountRequestSearchModel requestSearchModel);

    /**
     * Sends the UserDevice as JSON together with the token and parses the reply as
     * ApiUserDeviceResponse.
     */
    @Headers({
            "Content-Type: application/json"
    })
    @POST("user/userDevice/save")
    Call<ApiUserDeviceResponse> saveUserDevice(@Header("Authorization") String authorization,
                                               @Body UserDevice userDevice);

    /**
     * Carries no headers and no token: the GET sends nothing but the path.
     */
    @GET("appVersion/get/current")
    Call<AppVersionModel> getCurrentAppVersion();

    /**
     * Overloads the GET above on the same path, but as a POST with the UserDevice serialized as
     * JSON, so whether the caller passes a device decides the HTTP method.
     */
    @Headers({
            "Content-Type: application/json"
    })
    @POST("appVersion/get/current")
    Call<AppVersionModel> getCurrentAppVersion(@Body UserDevice userDevice);

    /**
     * A GET with no body that requires the token, unlike the guest variant below.
     */
    @GET("user/notification/unReadlist")
    @Headers({
            "Content-Type: application/json"
    })
    Call<UserNotificationResponse> getUserNotifications(@Header("Authorization") String authorization);

    /**
     * Needs no token. The deviceId string is percent-encoded into the path, and a null deviceId
     * throws while the request is built.
     */
    @GET("user/notificationGuest/unReadlist/{deviceId}")
    @Headers({
            "Content-Type: application/json"
    })
    Call<UserNotificationResponse> getUserNotificationsGuest(@Path("deviceId") String deviceId);

}
