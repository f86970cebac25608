/*
 * Shows the language list from LanguageAdapter. On done it returns the chosen entry's resource id
 * from Actions.languageResIds as the selected_language_res_id extra with RESULT_OK; cancel, or no
 * valid row selected, returns RESULT_CANCELED.
 */
package com.galnotor.photocutpaste;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnotor.photocutpaste.binding.ChooseLanguageDialogBinding;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.LanguageAdapter;

public class ChooseLanguageActivity extends Activity {
    private ChooseLanguageDialogBinding binding;
    private LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applySavedLocale( getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        binding = ChooseLanguageDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        languageAdapter = new LanguageAdapter(this,R.layout.single_language_layout);
        binding.listLanguage.setAdapter(languageAdapter);

    }

    public void cancel(View v){
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Shows the wait view, then maps the adapter's selected position to a resource id. A position
     * outside the array, such as a negative one, cancels instead.
     */
    public void done(View v){
        findViewById(R.id.wait_dialog).setVisibility(View.VISIBLE);
        int languageResId = 0;
        int selectedIndex = languageAdapter.getSelectedPosition();
        if(selectedIndex>=0 && selectedIndex < Actions.languageResIds.length){
            languageResId = Actions.languageResIds[selectedIndex];
            Intent intent = new Intent();
            intent.putExtra("selected_language_res_id",languageResId);
            setResult(Activity.RESULT_OK,intent);
        }else{
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
