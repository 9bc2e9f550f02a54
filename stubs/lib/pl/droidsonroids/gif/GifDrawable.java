/*
 * Shows only the GIF's first frame, decoded by BitmapFactory; the library's GifDrawable plays the
 * whole animation.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the GIF library's drawable: it decodes and shows the GIF's first frame.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res.openRawResource(id)));
    }

    public GifDrawable(File file) throws IOException {
        super(Resources.getSystem(), decode(new FileInputStream(file)));
    }

    private static Bitmap decode(InputStream in) throws IOException {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("not an image");
            return bitmap;
        } finally {
            in.close();
        }
    }
}
