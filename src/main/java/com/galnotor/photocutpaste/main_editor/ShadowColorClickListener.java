package com.galnotor.photocutpaste.main_editor;

import android.view.View;
import android.widget.EditText;

import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;

/** Opens a colour picker for the shadow colour, then applies a soft shadow to
 * the given text element using the stored shadow radius and colour. */
class ShadowColorClickListener implements View.OnClickListener {
    final MainEditorActivity activity;
    final EditText text;

    ShadowColorClickListener(MainEditorActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // The updater reads the activity and text back through this listener, so both fields must
        // be set before a colour is picked.
        GradientDialogs.showColorPicker(activity, new ShadowColorUpdater(this));
    }

}
