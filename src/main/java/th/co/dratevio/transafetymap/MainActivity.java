/*
 * Each goto method has the View-taking signature that a layout's onClick attribute needs, and
 * starts one map screen on top of the menu without finishing it.
 */
package th.co.dratevio.transafetymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.th.insane.transafetymap.R;

/**
 * The menu: the launcher, and where both maps go back to.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void gotoDangerActivity(View target) {
        startActivity(new Intent(this, DangerActivity.class));
    }

    public void gotoWarnningActivity(View target) {
        startActivity(new Intent(this, WarnningActivity.class));
    }
}
