/*
 * Wraps the edit-screen layout and exposes as final fields the editing image view, the help scroll
 * view, the slider drawer, the loading layout, three pop-up slider views and the toolbar layout.
 * Both inflate overloads route through bind. It searches the root for a longer set of views,
 * including the ad view, the back, done, help, undo and redo buttons, the toolbar mode buttons and
 * several container layouts. The binding is built only when all of them exist. The first missing
 * id stops the search and is reported by resource name in a NullPointerException.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.views.PopUpSliderView;
import com.galnotor.photocutpaste.views.EditImageView;

public final class EditScreenBinding {
  private final RelativeLayout rootView;

  public final EditImageView editImageView;

  public final ScrollView helpScrollView;

  public final LinearLayout layoutDrawerWithSliders;

  public final LinearLayout loadingLayout;

  public final PopUpSliderView popupSliderCursorOffset;

  public final PopUpSliderView popupSliderEraser;

  public final PopUpSliderView popupSliderSmoothEdge;

  public final LinearLayout toolbarLayout;

  /**
   * Only bind calls this, once every lookup has returned non-null, so each stored field is
   * non-null for the life of the binding.
   */
  private EditScreenBinding(RelativeLayout rootView, AdView adView,
      ImageButton backBtn, ImageView btnDone, ImageView btnHelp,
      ImageView btnRedo, TextView btnTogglePopup,
      TextView btnToolbarAuto, TextView btnToolbarManual,
      TextView btnToolbarMove, TextView btnToolbarRepair,
      TextView btnToolbarReset, ImageView btnUndo,
      EditImageView editImageView, ScrollView helpScrollView,
      LinearLayout layoutCurserOffset, LinearLayout layoutDrawerWithSliders,
      LinearLayout layoutEditImage, LinearLayout layoutMainEditImage,
      LinearLayout layoutSmoothEdge, LinearLayout layoutUndoRedoHelpDone,
      LinearLayout loadingLayout, PopUpSliderView popupSliderCursorOffset,
      PopUpSliderView popupSliderEraser, PopUpSliderView popupSliderSmoothEdge,
      LinearLayout toolbarLayout) {
    this.rootView = rootView;
    this.editImageView = editImageView;
    this.helpScrollView = helpScrollView;
    this.layoutDrawerWithSliders = layoutDrawerWithSliders;
    this.loadingLayout = loadingLayout;
    this.popupSliderCursorOffset = popupSliderCursorOffset;
    this.popupSliderEraser = popupSliderEraser;
    this.popupSliderSmoothEdge = popupSliderSmoothEdge;
    this.toolbarLayout = toolbarLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static EditScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so the returned view is the edit layout's root for bind, while a
   * given parent still supplies layout params. Attaching happens by hand afterwards, so
   * attachToParent true needs a non-null parent.
   */
  public static EditScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reaching the constructor call requires every null check in the block to pass. The lookup order
   * decides which id is reported when several views are missing.
   */
  public static EditScreenBinding bind(View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // A missing ad view fails binding here, before any other view is checked.
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageButton backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageView btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_help;
      ImageView btnHelp = rootView.findViewById(id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageView btnRedo = rootView.findViewById(id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_toggle_popup;
      TextView btnTogglePopup = rootView.findViewById(id);
      if (btnTogglePopup == null) {
        break missingId;
      }

      id = R.id.btn_toolbar_auto;
      TextView btnToolbarAuto = rootView.findViewById(id);
      if (btnToolbarAuto == null) {
        break missingId;
      }

      id = R.id.btn_toolbar_manual;
      TextView btnToolbarManual = rootView.findViewById(id);
      if (btnToolbarManual == null) {
        break missingId;
      }

      id = R.id.btn_toolbar_move;
      TextView btnToolbarMove = rootView.findViewById(id);
      if (btnToolbarMove == null) {
        break missingId;
      }

      id = R.id.btn_toolbar_repair;
      TextView btnToolbarRepair = rootView.findViewById(id);
      if (btnToolbarRepair == null) {
        break missingId;
      }

      id = R.id.btn_toolbar_reset;
      TextView btnToolbarReset = rootView.findViewById(id);
      if (btnToolbarReset == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = rootView.findViewById(id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.edit_image_view;
      // findViewById's generic result is cast to the declared type on assignment. A view with this
      // id but another class throws ClassCastException rather than taking the missing-view path.
      EditImageView editImageView = rootView.findViewById(id);
      if (editImageView == null) {
        break missingId;
      }

      id = R.id.help_edit_image_page_scrollview;
      ScrollView helpScrollView = rootView.findViewById(id);
      if (helpScrollView == null) {
        break missingId;
      }

      id = R.id.layout_curser_offset;
      LinearLayout layoutCurserOffset = rootView.findViewById(id);
      if (layoutCurserOffset == null) {
        break missingId;
      }

      id = R.id.layout_drawer_with_sliders;
      LinearLayout layoutDrawerWithSliders = rootView.findViewById(id);
      if (layoutDrawerWithSliders == null) {
        break missingId;
      }

      id = R.id.layout_edit_image;
      LinearLayout layoutEditImage = rootView.findViewById(id);
      if (layoutEditImage == null) {
        break missingId;
      }

      id = R.id.layout_main_edit_image;
      LinearLayout layoutMainEditImage = rootView.findViewById(id);
      if (layoutMainEditImage == null) {
        break missingId;
      }

      id = R.id.layout_smooth_edge;
      LinearLayout layoutSmoothEdge = rootView.findViewById(id);
      if (layoutSmoothEdge == null) {
        break missingId;
      }

      id = R.id.layout_undo_redo_help_done;
      LinearLayout layoutUndoRedoHelpDone = rootView.findViewById(id);
      if (layoutUndoRedoHelpDone == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.popupslider_cursor_offset;
      // The three pop-up sliders share one view class, so only their ids tell the cursor-offset,
      // eraser and smooth-edge sliders apart. Swapping ids in the layout would bind them to the
      // wrong fields without any error.
      PopUpSliderView popupSliderCursorOffset = rootView.findViewById(id);
      if (popupSliderCursorOffset == null) {
        break missingId;
      }

      id = R.id.popupslider_eraser;
      PopUpSliderView popupSliderEraser = rootView.findViewById(id);
      if (popupSliderEraser == null) {
        break missingId;
      }

      id = R.id.popupslider_smooth_edge;
      PopUpSliderView popupSliderSmoothEdge = rootView.findViewById(id);
      if (popupSliderSmoothEdge == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      LinearLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every lookup has passed. A root of another
      // type throws ClassCastException here.
      return new EditScreenBinding((RelativeLayout) rootView, adView, backBtn, btnDone, btnHelp,
          btnRedo, btnTogglePopup, btnToolbarAuto, btnToolbarManual, btnToolbarMove, btnToolbarRepair,
          btnToolbarReset, btnUndo, editImageView, helpScrollView, layoutCurserOffset,
          layoutDrawerWithSliders, layoutEditImage, layoutMainEditImage, layoutSmoothEdge,
          layoutUndoRedoHelpDone, loadingLayout, popupSliderCursorOffset, popupSliderEraser,
          popupSliderSmoothEdge, toolbarLayout);
    }
    // Example: with both btn_redo and loadingLayout missing, the break at btn_redo leaves id at
    // R.id.btn_redo, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
