// Replacement for the droidsonroids GifDrawable: shows the resource's (first) image as a BitmapDrawable.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        try {
            // Decodes one still frame; the library's GifDrawable plays every frame of the GIF.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Resource is not an image: " + res.getResourceName(id));
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
