/*
 * Decodes the picture file named by the intent's "path" extra and shows it in the preview layout's
 * image view; onCreate does all the work, with no other state.
 */
package com.telmelix.faceswap.facestealer;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the picture that the editor saved at the extra "path".
 */
public class FaceSwap_PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_swap_activity_preview);
        ImageView previewImage = findViewById(R.id.preview_image);
        previewImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
