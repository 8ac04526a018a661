/*
 * Stand-in for KJFrame's KJBitmap (org.kymjs.kjframe). KJFrame is served by no registry;
 * this holds only what the app calls: display loads the picture over HTTP off the main
 * thread and shows it in the view on the main looper.
 */
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

public class KJBitmap {

    /**
     * No cache in this stub: every call downloads again, unlike KJFrame's KJBitmap, which caches
     * pictures.
     */
    public void display(final View imageView, final String imageUrl) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = KJHttp.read(new URL(imageUrl).openStream());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView instanceof ImageView) {
                                ((ImageView) imageView).setImageBitmap(bitmap);
                            } else {
                                imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap));
                            }
                        }
                    });
                } catch (IOException e) {
                    System.err.println("KJBitmap " + imageUrl + ": " + e);
                }
            }
        }).start();
    }
}
