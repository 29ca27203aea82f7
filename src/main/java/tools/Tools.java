/*
 * Decodes image files from the app's assets using the Context given at construction, returning the
 * bitmap or null.
 */
package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Tools {
    Context ctx;

    public Tools(Context ctx) {
        this.ctx = ctx;
    }

    // Decodes an image from the assets folder
    public Bitmap getBitmapFromAsset(String fileName) {
        try {
            InputStream in = ctx.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // A missing or unreadable asset yields null instead of an IOException, so callers must
            // check for it.
            return null;
        }
    }
}
