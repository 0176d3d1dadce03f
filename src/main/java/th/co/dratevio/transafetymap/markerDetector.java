package th.co.dratevio.transafetymap;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A filter button on the accident map: its view, the view's id and the type id it matches.
 * Every filter starts pushed, so every type is shown.
 */
public class markerDetector {
    Button bt;
    LinearLayout ly;
    int id;
    int id_type;
    boolean push = true;

    public markerDetector(Button bt, int id, int id_type, Typeface face) {
        this.bt = bt;
        this.id = id;
        this.id_type = id_type;
        bt.setTypeface(face);
    }

    public markerDetector(LinearLayout ly, int id, int id_type, Typeface face) {
        this.ly = ly;
        this.id = id;
        this.id_type = id_type;
    }
}
