/*
 * Runs a camera barcode scanner. The back camera streams preview frames into one ZXing
 * MultiFormatReader, and the first frame that decodes is saved to preferences and ends the screen.
 * startCamera is called from three places: the permission grant, onResume and surfaceChanged. It
 * opens the camera only once the surface holder is set and the permission is held, so whichever of
 * these comes last is the one that starts it. releaseCamera undoes it on pause, on surface loss
 * and after a successful scan. It detaches the frame callback first, so no frame arrives after the
 * scan.
 */
package com.obrelia.raseed.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Barcode scan screen. It shows the camera preview (once the CAMERA permission is granted) and
 * hands each preview frame to decodeFrame; the first code read is handed back by saving it under
 * "qr_code_value", which the opening screen reads and clears in onResume, and the screen closes.
 * A refused permission closes the screen.
 */
public class ScannedBarcodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The key PurchaseAddActivity.onResume reads.
     */
    public static final String QR_CODE_VALUE = "qr_code_value";
    /**
     * Request code matched in onRequestPermissionsResult; a result carrying any other code is
     * passed to super and otherwise ignored.
     */
    static final int CAMERA_PERMISSION_CODE = 100;

    /**
     * Where the scanned code is written for the calling screen to pick up.
     */
    MySharedPreference mySharedPreference;
    /**
     * One reader serves every frame: its hints are set once in onCreate, and its per-decode state
     * is cleared in decodeFrame's finally block.
     */
    MultiFormatReader reader;
    /**
     * Non-null exactly while a camera is open; startCamera checks it so a repeated call does not
     * open a second camera.
     */
    Camera camera;
    /**
     * The preview's surface while it exists; the camera runs only while it does.
     */
    SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_barcode);
        mySharedPreference = new MySharedPreference(this);

        // TRY_HARDER makes ZXing spend more effort per frame looking for a code; decodeWithState
        // reuses the hints set here on every call.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader = new MultiFormatReader();
        reader.setHints(hints);

        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
        // When the permission is already held nothing is requested; the camera then starts from
        // surfaceChanged once the surface has been laid out.
        if (!cameraGranted())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    private boolean cameraGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_PERMISSION_CODE)
            return;
        // An empty result array, which is what an interrupted request reports, counts as a refusal
        // and also closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // startCamera still returns early if the surface is not ready; in that case
            // surfaceChanged starts the camera later.
            startCamera();
        } else {
            Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the surface does not exist yet, so this returns without opening. After a
        // pause with the surface still alive, this call is the one that reopens the camera.
        startCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so no preview frame is decoded while the screen is in the
        // background.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Called at least once after the surface is made; the preview starts then.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stored before startCamera, because startCamera returns early while this field is null.
        surfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so any later startCamera call returns early instead of binding to a
        // surface that is gone.
        surfaceHolder = null;
        releaseCamera();
    }

    /**
     * Opens the back camera into the preview, unless it runs already, the surface is not there yet
     * or the permission is missing.
     */
    private void startCamera() {
        if (camera != null || surfaceHolder == null || !cameraGranted())
            return;
        try {
            // Camera.open() takes the first back-facing camera and throws RuntimeException when
            // none is available or it is busy. In that case camera stays null and releaseCamera
            // does nothing.
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            // Frames reach onPreviewFrame on the looper of the thread that opened the camera,
            // which here is the main thread.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure after open, for example setPreviewDisplay throwing IOException, releases
            // the half-set-up camera and nulls the field, so a later startCamera can try again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Detaching the callback first stops any further frame from being decoded. This is
            // also what keeps a second code from being saved after onCodeScanned.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Reset so that startCamera can open the camera again later.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read back from the camera rather than assumed, because the frame bytes are
        // laid out for that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * Decodes one preview frame (YUV, whose first width × height bytes are the luminance that
     * ZXing reads). Returns the code and finishes the screen when a barcode or QR code is found;
     * returns null and keeps scanning when the frame holds none.
     */
    public String decodeFrame(byte[] yuv, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height) with no
        // mirroring. HybridBinarizer turns the luminance into black and white using local
        // thresholds.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false)));
        try {
            Result result = reader.decodeWithState(binaryBitmap);
            // onCodeScanned runs before the return, so the screen is already finishing by the time
            // the caller gets the text.
            onCodeScanned(result.getText());
            return result.getText();
        } catch (NotFoundException e) {
            // No code in this frame; the next preview frame is tried.
            return null;
        } finally {
            // Runs on both outcomes, so reader state from this frame does not carry into the next
            // attempt.
            reader.reset();
        }
    }

    private void onCodeScanned(String code) {
        // Saved before finish so the code is already in preferences when the previous screen
        // resumes.
        mySharedPreference.saveString(QR_CODE_VALUE, code);
        releaseCamera();
        finish();
    }
}
