package th.co.dratevio.transafetymap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL into the view; a failed download leaves the view as it was.
 */
public class AsyncUploadImage extends AsyncTask<String, Integer, Bitmap> {
    private ImageView image_view;

    public AsyncUploadImage(ImageView image_view) {
        this.image_view = image_view;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream input = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            image_view.setImageBitmap(bitmap);
        }
    }
}
