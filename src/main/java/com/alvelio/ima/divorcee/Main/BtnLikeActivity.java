/*
 * Shows a vote confirmation whose text comes from the overridable getVoteText hook and whose
 * picture comes from the intent extras; the close button only finishes the activity, returning to
 * the screen below.
 */
package com.alvelio.ima.divorcee.Main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvelio.ima.divorcee.R;
import com.bumptech.glide.Glide;

/**
 * Shown after the like button: the liked card's picture ("imageUrl"), or the default picture for
 * its "sexe" when it has none, until the user closes it.
 */
public class BtnLikeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btn_vote);
        ((TextView) findViewById(R.id.vote_text)).setText(getVoteText());

        String imageUrl = getIntent().getStringExtra("imageUrl");
        ImageView image = findViewById(R.id.vote_image);
        // An empty URL counts as none, and only "F" picks the woman picture, so a missing or other
        // "sexe" falls back to the man picture.
        if (imageUrl != null && imageUrl.length() > 0) {
            Glide.with(this).load(imageUrl).into(image);
        } else if ("F".equals(getIntent().getStringExtra("sexe"))) {
            Glide.with(this).load(R.drawable.default_woman).into(image);
        } else {
            Glide.with(this).load(R.drawable.default_man).into(image);
        }

        findViewById(R.id.vote_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Overridden by BtnDislikeActivity; onCreate reads it once, before the picture is loaded.
     */
    protected int getVoteText() {
        return R.string.you_liked;
    }
}
