/*
 * Stand-in for android-gif-drawable's GifDrawable (served, but it decodes through a native library
 * built for Android devices only, which can't load on the JVM host). Shows the GIF resource's first
 * frame, decoded by the platform.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("Cannot decode GIF resource " + id);
        }
        return frame;
    }
}
