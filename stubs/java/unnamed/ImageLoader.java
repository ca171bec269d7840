// Stands in for the image-loading library (ImageLoader.with(context).load(address).into(view)):
// fetches the address on a worker thread (to retailer.api.base with the address's own path when
// that property is set) and shows the decoded picture in the view on the main thread.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {
    private String address;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String address) {
        this.address = address;
        return this;
    }

    public void into(final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(address);
                    String base = System.getProperty("retailer.api.base");
                    if (base != null) {
                        url = new URL(base + url.getFile());
                    }
                    final Bitmap bitmap;
                    try (InputStream in = url.openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
