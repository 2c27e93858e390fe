/*
 * Shows one image file named by the "imagePath" extra and returns a result to the caller. The
 * result carries the item's "position" and an "action" of "delete" when deletion is confirmed, or
 * null when leaving by back. Images marked AES are decoded through the encrypted-stream path at an
 * 800x600 target; all others are sampled at 200x200. Both are then rotated by the file's EXIF
 * data.
 */
package com.prilano.traxdrive2.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.BitmapUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.ExifUtil;

import java.io.File;

/**
 * An activity for viewing the bitmap image.
 */
public class ImageViewerActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * Echoed back in the result; -1 when the caller gave no position.
     */
    private int position;

    /**
     * Used as the result code in setResult, not as a request code.
     */
    static final int IMAGE_VIEWER_REQUEST = 5;
    private TextView ivButtonPrimary;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        imgBack = findViewById(R.id.imgBack);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        imgBack.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("imagePath");
        position = intent.getIntExtra("position", -1);
        String imageEncryptionType = intent.getStringExtra("encryption");

        // The caller must pass "imagePath"; a null path makes the File constructor throw.
        File imageFile = new File(imagePath);

        Bitmap bitmap;

        if (imageEncryptionType != null && imageEncryptionType.equals(Enums.ImageEncryptionType.AES.id)) {
            bitmap = BitmapUtils.decodeSampledBitmapFromStream(ImageViewerActivity.this, imageFile.getAbsolutePath(), Enums.ImageEncryptionType.AES, 800, 600);
        } else {
            bitmap = BitmapUtils.decodeSampledBitmapFromResource(imageFile.getAbsolutePath(), 200, 200);
        }

        // Rotates the decoded bitmap by the orientation stored in the image file.
        Bitmap rotatedBitmap = ExifUtil.rotateBitmap(imageFile.getAbsolutePath(), bitmap);
        imageView = findViewById(R.id.imageView1);
        imageView.setImageBitmap(rotatedBitmap);
        ivButtonPrimary = findViewById(R.id.ivBtnPrimary);
        ivButtonPrimary.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                returnActivity(null);
                break;
            case R.id.ivBtnPrimary:
                // "delete" is returned only when "Yes" is pressed; "No" has no listener.
                AlertUtils.withTwoButtons(ImageViewerActivity.this, "Delete this photo?", "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                returnActivity("delete");
                            }
                        }, "Yes", null, "No");

                break;
        }
    }

    private void returnActivity(String action) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("action", action);
        // Result code and extras go back to the caller before the activity is dismissed.
        setResult(IMAGE_VIEWER_REQUEST, intent);
        dismissActivity();
    }

    @Override
    public void onBackPressed() {
        // System back acts like the back button: it returns a result with a null action.
        returnActivity(null);
    }
}
