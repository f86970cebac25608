/*
 * Wraps the language-choice dialog layout, keeping its LinearLayout root and the language list
 * view. Both inflate overloads end in bind, which needs both the list and the wait_dialog
 * RelativeLayout to be present under the root. If either is absent, bind throws an exception
 * naming the first missing one.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galnotor.photocutpaste.R;

public final class ChooseLanguageDialogBinding {
  private final LinearLayout rootView;

  public final ListView listLanguage;

  private ChooseLanguageDialogBinding(LinearLayout rootView,
      ListView listLanguage, RelativeLayout waitDialog) {
    this.rootView = rootView;
    this.listLanguage = listLanguage;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ChooseLanguageDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false keeps the returned view as the layout root for bind. With
   * attachToParent true and a null parent, addView throws NullPointerException.
   */
  public static ChooseLanguageDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.choose_language_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChooseLanguageDialogBinding bind(View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.list_view_language;
      ListView listLanguage = rootView.findViewById(id);
      if (listLanguage == null) {
        break missingId;
      }

      id = R.id.wait_dialog;
      RelativeLayout waitDialog = rootView.findViewById(id);
      if (waitDialog == null) {
        break missingId;
      }

      // This cast requires the root to be a LinearLayout, or it throws ClassCastException.
      // Example: if only wait_dialog is missing, the list is found first and the message names
      // wait_dialog.
      return new ChooseLanguageDialogBinding((LinearLayout) rootView, listLanguage, waitDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
