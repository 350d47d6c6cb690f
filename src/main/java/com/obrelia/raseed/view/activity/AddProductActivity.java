package com.obrelia.raseed.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.jakewharton.rxbinding4.view.RxView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductResponse;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.AppParameters;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.viewModel.viewModel.Account.ProductViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Adds, edits or deletes one product. The mSelectedProduct extra is null to add, a full product to
 * edit, or a product holding only its id (from the product report), which is loaded first. The
 * calling lists reload in onResume, so nothing is handed back.
 */
public class AddProductActivity extends AppCompatActivity {

    TextView titleTv, endQuantityTv;
    LinearLayout endQuantityLayout;
    TextInputEditText nameEt, codeEt, priceEt, priceInEt, openQuantityEt, limitQuantityEt;
    Button saveBtn, deleteBtn;

    MySharedPreference mySharedPreference;
    ProductViewModel productViewModel;
    ApiLoginResponse token;
    Utilities utilities;

    /**
     * The product being edited, null while adding. Saving copies the form into it, so fields the
     * form does not show (endQuantity, image) go back to the server unchanged.
     */
    ProductModel productModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        init();
        actions();
    }

    private void init() {
        titleTv = findViewById(R.id.add_product_title_tv);
        endQuantityTv = findViewById(R.id.product_end_quantity_tv);
        endQuantityLayout = findViewById(R.id.product_end_quantity_layout);
        nameEt = findViewById(R.id.product_name_et);
        codeEt = findViewById(R.id.product_code_et);
        priceEt = findViewById(R.id.product_price_et);
        priceInEt = findViewById(R.id.product_price_in_et);
        openQuantityEt = findViewById(R.id.product_open_quantity_et);
        limitQuantityEt = findViewById(R.id.product_limit_quantity_et);
        saveBtn = findViewById(R.id.product_save_btn);
        deleteBtn = findViewById(R.id.product_delete_btn);

        mySharedPreference = new MySharedPreference(this);
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        utilities = new Utilities(this);
        token = mySharedPreference.getToken();

        productModel = (ProductModel) getIntent().getSerializableExtra(AppParameters.mSelectedProduct);
        if (productModel != null) {
            titleTv.setText("تعديل صنف");
            deleteBtn.setVisibility(View.VISIBLE);
            // The product report passes the id alone; the full product comes from the server.
            if (productModel.getName() == null && productModel.getId() != null)
                getProduct(productModel.getId());
            else
                fillProduct(productModel);
        }
    }

    private void actions() {
        RxView.clicks(saveBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> saveProduct());

        RxView.clicks(deleteBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object v) -> deleteProduct());
    }

    private void getProduct(int id) {
        utilities.showDialog();
        productViewModel.get(token.getFullToken(), id).observe(this, result -> {
            utilities.dismissDialog();
            if (result != null && result.getBody() != null) {
                productModel = result.getBody();
                fillProduct(productModel);
            } else {
                Toast.makeText(this, getString(R.string.cannot_connect_server), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void fillProduct(ProductModel product) {
        // Numbers show without grouping, e.g. 1500.0 as "1500", so they read back unchanged.
        Utilities.setValue(nameEt, product.getName(), "");
        Utilities.setValue(codeEt, product.getCode(), "");
        Utilities.setValue(priceEt, product.getPrice(), "");
        Utilities.setValue(priceInEt, product.getPriceIn(), "");
        Utilities.setValue(openQuantityEt, product.getOpenQuantity(), "");
        Utilities.setValue(limitQuantityEt, product.getLimitQuantity(), "");
        Utilities.setValue(endQuantityTv, product.getEndQuantity(), 0d);
        endQuantityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the form into the product. Returns false, marking the first bad field, when the name
     * is empty or a number field holds something that is not a number.
     */
    private boolean collectData(ProductModel product) {
        if (!Utilities.checkValidValue(nameEt)) {
            nameEt.setError(getString(R.string.required_field));
            nameEt.requestFocus();
            return false;
        }
        for (EditText numberEt : new EditText[]{priceEt, priceInEt, openQuantityEt, limitQuantityEt}) {
            if (Utilities.checkValidValue(numberEt) && !Utilities.checkNumberValidate(numberEt.getText().toString().trim())) {
                numberEt.setError(getString(R.string.validate_number));
                numberEt.requestFocus();
                return false;
            }
        }
        String code = codeEt.getText().toString().trim();
        product.setName(nameEt.getText().toString().trim());
        product.setCode(code.isEmpty() ? null : code);
        product.setPrice(getDouble(priceEt));
        product.setPriceIn(getDouble(priceInEt));
        product.setOpenQuantity(getDouble(openQuantityEt));
        product.setLimitQuantity(getDouble(limitQuantityEt));
        return true;
    }

    /**
     * Empty gives null, e.g. "" → null and "2.5" → 2.5.
     */
    private Double getDouble(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : Double.valueOf(text);
    }

    private void saveProduct() {
        ProductModel product = productModel != null ? productModel : new ProductModel();
        if (!collectData(product))
            return;
        Utilities.hideKeyBoardFromView(this);
        utilities.showDialog();
        if (product.getId() == null)
            productViewModel.save(token.getFullToken(), product).observe(this, this::onSaved);
        else
            productViewModel.update(token.getFullToken(), product).observe(this, this::onSaved);
    }

    private void onSaved(ApiProductResponse response) {
        utilities.dismissDialog();
        if (response != null && response.getBody() != null) {
            Toast.makeText(this, "تم الحفظ", Toast.LENGTH_SHORT).show();
            finish();
        } else
            Toast.makeText(this, "لا يمكن الحفظ برجاء اعادة المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
    }

    private void deleteProduct() {
        if (productModel == null || productModel.getId() == null)
            return;
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("هل تريد حذف الصنف ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteProductRequest();
                    }
                })
                .setNegativeButton("لا", null)
                .show();
    }

    private void deleteProductRequest() {
        utilities.showDialog();
        productViewModel.delete(token.getFullToken(), productModel.getId()).observe(this, response -> {
            utilities.dismissDialog();
            if (response != null && Boolean.TRUE.equals(response.getBody())) {
                Toast.makeText(this, "تم الحذف", Toast.LENGTH_SHORT).show();
                finish();
            } else
                Toast.makeText(this, "لم يتم الحذف بنجاح", Toast.LENGTH_SHORT).show();
        });
    }
}
