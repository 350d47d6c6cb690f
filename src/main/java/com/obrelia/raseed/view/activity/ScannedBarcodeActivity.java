package com.obrelia.raseed.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;

import java.util.EnumMap;
import java.util.Map;

/**
 * Barcode scan screen. Camera frames go to decodeFrame; the first code read is handed back by
 * saving it under "qr_code_value", which the opening screen reads and clears in onResume, and the
 * screen closes.
 */
public class ScannedBarcodeActivity extends AppCompatActivity {

    /**
     * The key PurchaseAddActivity.onResume reads.
     */
    public static final String QR_CODE_VALUE = "qr_code_value";

    MySharedPreference mySharedPreference;
    MultiFormatReader reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_barcode);
        mySharedPreference = new MySharedPreference(this);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    /**
     * Decodes one frame. Returns the code and finishes the screen when a barcode or QR code is
     * found; returns null and keeps scanning when the frame holds none.
     */
    public String decodeFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);

        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = reader.decodeWithState(binaryBitmap);
            onCodeScanned(result.getText());
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onCodeScanned(String code) {
        mySharedPreference.saveString(QR_CODE_VALUE, code);
        finish();
    }
}
