/*
 * Shows one zoomable image, taken from the first source present in this order: the "imageUrl"
 * extra fetched over the network, the "imagePath" extra read from a local file, or a bitmap left
 * in the static Utilities.mBitMap. The static bitmap is cleared once shown, so it is used for a
 * single display.
 */
package com.obrelia.raseed.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Utilities.Utilities;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageViewActivity extends AppCompatActivity {

    PhotoView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_activity);
        imageView = findViewById(R.id.image_view);

        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra("imageUrl");
        String imagePath = intent.getStringExtra("imagePath");

        // When both extras are set, only the URL is used and the path is ignored.
        if (imageUrl != null) {
            // Downloaded off the main thread; the bitmap is shown on it. Content that is no image
            // decodes to null and shows nothing.
            new Thread(() -> {
                try {
                    URL url = new URL(imageUrl);
                    Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    // Images taller or wider than 4096 pixels keep only their top 3379 rows. For
                    // example, 1080x5000 is shown as 1080x3379. A 5000x2000 image passes the width
                    // test, but its height stays 2000 and its full width is kept.
                    if (bitmap != null && (bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096)) {
                        int croppedHeight = Math.min(3379, bitmap.getHeight());
                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), croppedHeight);
                        runOnUiThread(() -> imageView.setImageBitmap(croppedBitmap));
                    } else if (bitmap != null) {
                        runOnUiThread(() -> imageView.setImageBitmap(bitmap));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        } else if (imagePath != null) {
            try {
                // The path is turned into a file Uri and decoded through the content resolver on
                // the main thread.
                Uri uri = Uri.fromFile(new File(imagePath));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                imageView.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (Utilities.mBitMap != null) {
            imageView.setImageBitmap(Utilities.mBitMap);
            // Cleared so that a later launch with no extras shows nothing instead of this bitmap.
            Utilities.mBitMap = null;
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
