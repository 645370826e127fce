/*
 * Base activity that, on creation, shrinks oversized system font scaling on older Android releases
 * and removes the window title. initData and bindControls are empty hooks for subclasses.
 */
package com.garrivex.activities;

import android.app.Activity;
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
        adjustFontScale(getResources().getConfiguration());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void initData() {

    }

    public void bindControls() {

    }

    /**
     * Runs only below API 25 (N_MR1) and only when fontScale exceeds 1.1. For example, a scale of
     * 1.3 is reset to 1.0, so with a density of 2.0 the scaledDensity becomes 2.0 and text renders
     * at normal size.
     */
    public void adjustFontScale(Configuration configuration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && configuration.fontScale > 1.1) {
            Log.e("AppActivity:", "fontScale=" + configuration.fontScale);
            Log.e("AppActivity:", "font too big. scale down...");

            configuration.fontScale = (float) 1.0;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;

            // Applies the reduced scale and the matching metrics to the base context's resources.
            this.getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

}
