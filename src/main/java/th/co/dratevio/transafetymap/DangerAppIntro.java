/*
 * Shows a single intro slide with a skip button, vibration and depth animation, and both skip and
 * done open DangerActivity without finishing this intro.
 */
package th.co.dratevio.transafetymap;

import android.content.Intent;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;

public class DangerAppIntro extends AppIntro {
    @Override
    public void init(Bundle savedInstanceState) {

        addSlide(new DangerFristIntro());

        showSkipButton(true);
        setVibrate(true);
        // The intensity value is passed straight to AppIntro.
        setVibrateIntensity(30);
        setDepthAnimation();
    }

    @Override
    public void onSkipPressed() {
        Intent intent = new Intent(this, DangerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDonePressed(){
        Intent intent = new Intent(this, DangerActivity.class);
        startActivity(intent);
    }

}
