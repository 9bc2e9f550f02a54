/*
 * Loads an image from a URL into an ImageView through Picasso, with an optional placeholder, error
 * image and square size.
 */
package utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoUtils {

    /** Loads url into the view; a 0 placeholder, error image or size means none. */
    public static void updateImage(Context context, String url, ImageView imageView,
                                   int placeholderResId, int errorResId, int size) {
        RequestCreator request = Picasso.with(context).load(url);
        if (placeholderResId != 0) request.placeholder(placeholderResId);
        if (errorResId != 0) request.error(errorResId);
        // Picasso needs a size for centerCrop, which is why the crop comes only with resize; the
        // image fills a size by size square.
        if (size != 0) request.resize(size, size).centerCrop();
        request.into(imageView);
    }
}
