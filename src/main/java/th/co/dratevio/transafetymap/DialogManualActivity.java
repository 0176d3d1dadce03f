/*
 * Shows the manual as a plain activity whose only work is setting the activity_dialog_manual
 * layout.
 */
package th.co.dratevio.transafetymap;

import android.app.Activity;
import android.os.Bundle;

import co.th.insane.transafetymap.R;

/**
 * The manual that both maps open.
 */
public class DialogManualActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_manual);
    }
}
