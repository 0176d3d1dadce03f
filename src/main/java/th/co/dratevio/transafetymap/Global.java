package th.co.dratevio.transafetymap;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application: keeps the risk map's last centre, and the helpers the screens share.
 */
public class Global extends Application {
    private LatLng latLng_global;

    public LatLng getLatLng_global() {
        return latLng_global;
    }

    public void setLatLng_global(LatLng latLng_global) {
        this.latLng_global = latLng_global;
    }

    public LatLng getLatlng_center_start() {
        return new LatLng(13.756071, 100.50911);
    }

    /**
     * Lets the screens make their network calls on the main thread.
     */
    public void ThreadPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    public String getDirPicture() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/TranSafetyMap/";
    }

    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * A photo to upload: scaled to width 640, keeping its aspect ratio, as a Base64 JPEG. The scale
     * is in percent: w 1280 and h 960 give 50 and a height of 480; w 3000 gives 21.33, so a height
     * of 2000 becomes 426.
     */
    public String encodeImage(Bitmap bm) {
        double percent = 64000.0 / bm.getWidth();
        double hight = (bm.getHeight() * percent) / 100;
        Bitmap myBitmap = getResizedBitmap(bm, 640, (int) hight);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * A Thai phone number: digits only, starting with 0, 9 or 10 digits long.
     */
    public boolean checkNumberTel(String number) {
        return number.matches("0[0-9]{8,9}");
    }

    public Date stringToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public String dateDigit(String digit) {
        return digit.length() == 1 ? "0" + digit : digit;
    }
}
