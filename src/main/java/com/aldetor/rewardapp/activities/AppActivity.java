/*
 * Base activity that, on creation, shrinks an enlarged system font scale on older platform
 * versions and then removes the window title. initData and bindControls are empty hooks that
 * subclasses may override, as MainActivity does with initData.
 */
package com.aldetor.rewardapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps run here so they take effect before a subclass calls setContentView after
        // super.onCreate returns.
        adjustFontScale(getResources().getConfiguration());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void initData() {}

    public void bindControls() {}

    // On older devices, caps an enlarged system font scale back to normal size
    public void adjustFontScale(Configuration configuration) {
        // Applies only below SDK level 25, and only when the scale is above 1.1; a scale of 1.1 or
        // less is left alone.
        if (android.os.Build.VERSION.SDK_INT < 25){
            if (configuration.fontScale > 1.1){
                Log.e("AppActivity:", "fontScale=" + configuration.fontScale);
                Log.e("AppActivity:", "font too big. scale down...");
                configuration.fontScale = (float) 1;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Refreshes the metrics from the default display before scaledDensity is
                // recomputed from them.
                wm.getDefaultDisplay().getMetrics(metrics);
                // Example: a fontScale of 1.3 has just been reset to 1.0, so with density 2.0 the
                // scaledDensity becomes 1.0 * 2.0 = 2.0, the same as unscaled text.
                metrics.scaledDensity = configuration.fontScale * metrics.density;
                getBaseContext().getResources().updateConfiguration(configuration, metrics);
            }
        }
    }
}
