/*
 * Shows one switch bound to the boolean preference "crop_magnify_key". The stored value is read
 * when the screen opens, and each toggle writes the new value straight back through
 * PreferenceHelper.
 */
package com.galnotor.photocutpaste;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.PreferenceHelper;

public class SettingsActivity extends Activity {
    
    private SwitchCompat magnifySwitch;
    private boolean magnifyEnabled;
    
    /**
     * Public with a single View argument, the form a layout's onClick attribute can call; it just
     * closes the screen.
     */
    public void back(View view)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applySavedLocale(getApplicationContext(), this);
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_settings);
        magnifySwitch = findViewById(R.id.toggle_setting_magnify_glass);
        magnifyEnabled = PreferenceHelper.getBooleanPref(getApplicationContext(), "crop_magnify_key");
        // The switch is set before its listener is attached, so loading the stored value does not
        // trigger a write back.
        magnifySwitch.setChecked(magnifyEnabled);
        magnifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                magnifyEnabled = isChecked;
                PreferenceHelper.setBooleanPref(getApplicationContext(), "crop_magnify_key", magnifyEnabled);
            }
        });
    }

}
