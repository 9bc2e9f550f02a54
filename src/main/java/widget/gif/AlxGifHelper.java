/*
 * Fetches a GIF by URL on a new background thread and keeps it in a "gif" folder under the cache
 * directory, named by the MD5 of the URL. It decodes the file there and posts the drawable to the
 * main looper for the view. A cached file is reused with no network access. A download is written
 * to a ".part" sibling and renamed only after the whole stream is copied, so an interrupted fetch
 * leaves nothing under the final name. Any failure is printed and leaves the view unchanged.
 */
package widget.gif;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import utils.Md5Util;

/**
 * Shows a GIF from the network: it is downloaded off the main thread into the app's cache, then
 * shown in the view.
 */
public class AlxGifHelper {

    public static void displayImage(final String url, final GifImageView gifView) {
        final File dir = new File(gifView.getContext().getCacheDir(), "gif");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // mkdirs returns false when the folder already exists, and that result is
                    // ignored; a real failure shows up when the output stream is opened.
                    dir.mkdirs();
                    final File file = new File(dir, Md5Util.md5Encode(url) + ".gif");
                    if (!file.exists()) download(url, file);
                    // Decoding runs on the worker thread, so only setImageDrawable touches the
                    // main thread.
                    final GifDrawable drawable = new GifDrawable(file);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setImageDrawable(drawable);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void download(String url, File file) throws IOException {
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        // If the rename fails, only the ".part" copy stays on disk and the catch in displayImage
        // prints the IOException.
        if (!part.renameTo(file)) throw new IOException("cannot keep " + file);
    }
}
