/*
 * Supplies one intro slide whose whole view is the danger_frist_intro layout, inflated without
 * attaching it so the host container attaches it.
 */
package th.co.dratevio.transafetymap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.th.insane.transafetymap.R;

/**
 * The slide of the accident map's intro.
 */
public class DangerFristIntro extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.danger_frist_intro, container, false);
    }
}
