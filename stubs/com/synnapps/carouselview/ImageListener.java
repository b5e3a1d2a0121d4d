// Stand-in for the CarouselView widget library's image callback.
package com.synnapps.carouselview;

import android.widget.ImageView;

/** Fills the ImageView of a carousel page. */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
