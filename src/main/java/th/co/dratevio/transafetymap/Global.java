package th.co.dratevio.transafetymap;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StrictMode;

import com.google.android.gms.maps.model.LatLng;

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
