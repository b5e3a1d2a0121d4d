/*
 * Only the text hook differs; the picture, the close button and the layout all come from the
 * parent's onCreate.
 */
package com.alvelio.ima.divorcee.Main;

import com.alvelio.ima.divorcee.R;

/**
 * Shown after the dislike button: the same screen as BtnLikeActivity with its own words.
 */
public class BtnDislikeActivity extends BtnLikeActivity {

    @Override
    protected int getVoteText() {
        return R.string.you_passed;
    }
}
