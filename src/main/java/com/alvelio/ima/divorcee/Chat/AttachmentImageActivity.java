/*
 * Opens on a tap of a chat picture and has Glide load the URL from the "imageUrl" extra into the
 * attachment_image view, fetching it off the main thread.
 */
package com.alvelio.ima.divorcee.Chat;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvelio.ima.divorcee.R;
import com.bumptech.glide.Glide;

/**
 * A picture sent in the chat ("imageUrl"), shown whole.
 */
public class AttachmentImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_image);
        Glide.with(this).load(getIntent().getStringExtra("imageUrl"))
                .into((ImageView) findViewById(R.id.attachment_image));
    }
}
