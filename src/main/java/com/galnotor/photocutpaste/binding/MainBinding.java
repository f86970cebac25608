/*
 * Exposes the views of the activity_main layout: a set of RelativeLayout entries, a menu button, a
 * side menu holder and TextView entries for the side menu. Its root is a RelativeLayout rather
 * than a ConstraintLayout, and getRoot returns it with that type. bind casts the root before any
 * lookup, then resolves twenty-four ids in order. It throws a NullPointerException naming the
 * first absent id. inflate only creates the tree and defers to bind.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotor.photocutpaste.R;

public final class MainBinding {
  /**
   * Typed RelativeLayout, matching the cast in bind; the other bindings in this package use
   * ConstraintLayout roots.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout autoBackgroundCut;

  public final RelativeLayout autoFaceCut;

  public final ImageView buttonMenu;

  public final RelativeLayout cropCollection;

  public final RelativeLayout cutPhoto;

  public final RelativeLayout faceSwap;

  public final RelativeLayout mirrorPhoto;

  public final RelativeLayout moreAppsHome;

  public final RelativeLayout photoCollage;

  public final TextView sideMenuAutoFaceCut;

  public final TextView sideMenuCutOuts;

  public final TextView sideMenuCutPhoto;

  public final TextView sideMenuFaceSwap;

  /**
   * The only LinearLayout field, found under the snake-case side_menu_holder id.
   */
  public final LinearLayout sideMenuHolder;

  public final TextView sideMenuMirrorPhoto;

  public final TextView sideMenuMoreApps;

  public final TextView sideMenuPhotoCollage;

  public final TextView sideMenuPortraitCut;

  public final TextView sideMenuRateApp;

  /**
   * Found under the snake-case side_menu_setting id, while most other side menu ids are camel
   * case, such as sideMenuRateApp.
   */
  public final TextView sideMenuSetting;

  /**
   * Private, with parameters that follow the lookup order in bind after the two root arguments;
   * only bind calls it, once every lookup has succeeded.
   */
  private MainBinding(RelativeLayout rootView, RelativeLayout rootLayout,
      LinearLayout adLayout, RelativeLayout autoBackgroundCut,
      RelativeLayout autoFaceCut, ImageView buttonMenu,
      RelativeLayout cropCollection, RelativeLayout cutPhoto,
      RelativeLayout faceSwap, ImageButton helpButton,
      RelativeLayout mirrorPhoto, RelativeLayout moreAppsHome,
      RelativeLayout photoCollage, TextView sideMenuAutoFaceCut,
      TextView sideMenuCutOuts, TextView sideMenuCutPhoto,
      TextView sideMenuFaceSwap, LinearLayout sideMenuHolder,
      TextView sideMenuMirrorPhoto, TextView sideMenuMoreApps,
      TextView sideMenuPhotoCollage, TextView sideMenuPortraitCut,
      TextView sideMenuPrivacyPolicy, TextView sideMenuRateApp,
      TextView sideMenuSetting, TextView sideMenuShareApp) {
    this.rootView = rootView;
    this.autoBackgroundCut = autoBackgroundCut;
    this.autoFaceCut = autoFaceCut;
    this.buttonMenu = buttonMenu;
    this.cropCollection = cropCollection;
    this.cutPhoto = cutPhoto;
    this.faceSwap = faceSwap;
    this.mirrorPhoto = mirrorPhoto;
    this.moreAppsHome = moreAppsHome;
    this.photoCollage = photoCollage;
    this.sideMenuAutoFaceCut = sideMenuAutoFaceCut;
    this.sideMenuCutOuts = sideMenuCutOuts;
    this.sideMenuCutPhoto = sideMenuCutPhoto;
    this.sideMenuFaceSwap = sideMenuFaceSwap;
    this.sideMenuHolder = sideMenuHolder;
    this.sideMenuMirrorPhoto = sideMenuMirrorPhoto;
    this.sideMenuMoreApps = sideMenuMoreApps;
    this.sideMenuPhotoCollage = sideMenuPhotoCollage;
    this.sideMenuPortraitCut = sideMenuPortraitCut;
    this.sideMenuRateApp = sideMenuRateApp;
    this.sideMenuSetting = sideMenuSetting;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment; root layout attributes from the XML are not resolved against any
   * container.
   */
  public static MainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so the value passed to bind is always the layout's own root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every findViewById result is cast to the local's declared type, so a view with a listed id but
   * an incompatible class throws ClassCastException rather than the missing-view exception.
   */
  public static MainBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // A break from this labeled block carries the current id to the throw below; the return is the
    // only normal way out.
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout fails at once with
      // ClassCastException before any id is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // Camel-case adLayout id; layouts that use ad_layout hold a different resource.
      id = R.id.adLayout;
      LinearLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.auto_background_cut;
      RelativeLayout autoBackgroundCut = rootView.findViewById(id);
      if (autoBackgroundCut == null) {
        break missingId;
      }

      id = R.id.auto_face_cut;
      RelativeLayout autoFaceCut = rootView.findViewById(id);
      if (autoFaceCut == null) {
        break missingId;
      }

      // Declared as ImageView, so either an ImageView or an ImageButton under button_menu passes,
      // because ImageButton extends ImageView.
      id = R.id.button_menu;
      ImageView buttonMenu = rootView.findViewById(id);
      if (buttonMenu == null) {
        break missingId;
      }

      id = R.id.crop_collection;
      RelativeLayout cropCollection = rootView.findViewById(id);
      if (cropCollection == null) {
        break missingId;
      }

      id = R.id.cut_photo;
      RelativeLayout cutPhoto = rootView.findViewById(id);
      if (cutPhoto == null) {
        break missingId;
      }

      id = R.id.face_swap;
      RelativeLayout faceSwap = rootView.findViewById(id);
      if (faceSwap == null) {
        break missingId;
      }

      // help_button must be an ImageButton or a subclass; a plain ImageView here throws
      // ClassCastException.
      id = R.id.help_button;
      ImageButton helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.mirror_photo;
      RelativeLayout mirrorPhoto = rootView.findViewById(id);
      if (mirrorPhoto == null) {
        break missingId;
      }

      id = R.id.more_apps_home;
      RelativeLayout moreAppsHome = rootView.findViewById(id);
      if (moreAppsHome == null) {
        break missingId;
      }

      id = R.id.photo_collage;
      RelativeLayout photoCollage = rootView.findViewById(id);
      if (photoCollage == null) {
        break missingId;
      }

      id = R.id.sideMenuAutoFaceCut;
      TextView sideMenuAutoFaceCut = rootView.findViewById(id);
      if (sideMenuAutoFaceCut == null) {
        break missingId;
      }

      id = R.id.sideMenuCutOuts;
      TextView sideMenuCutOuts = rootView.findViewById(id);
      if (sideMenuCutOuts == null) {
        break missingId;
      }

      id = R.id.sideMenuCutPhoto;
      TextView sideMenuCutPhoto = rootView.findViewById(id);
      if (sideMenuCutPhoto == null) {
        break missingId;
      }

      id = R.id.sideMenuFaceSwap;
      TextView sideMenuFaceSwap = rootView.findViewById(id);
      if (sideMenuFaceSwap == null) {
        break missingId;
      }

      id = R.id.side_menu_holder;
      LinearLayout sideMenuHolder = rootView.findViewById(id);
      if (sideMenuHolder == null) {
        break missingId;
      }

      id = R.id.sideMenuMirrorPhoto;
      TextView sideMenuMirrorPhoto = rootView.findViewById(id);
      if (sideMenuMirrorPhoto == null) {
        break missingId;
      }

      id = R.id.sideMenuMoreApps;
      TextView sideMenuMoreApps = rootView.findViewById(id);
      if (sideMenuMoreApps == null) {
        break missingId;
      }

      id = R.id.sideMenuPhotoCollage;
      TextView sideMenuPhotoCollage = rootView.findViewById(id);
      if (sideMenuPhotoCollage == null) {
        break missingId;
      }

      id = R.id.sideMenuPortraitCut;
      TextView sideMenuPortraitCut = rootView.findViewById(id);
      if (sideMenuPortraitCut == null) {
        break missingId;
      }

      // sideMenuPrivacyPolicy is required like the rest, and its absence makes bind throw.
      id = R.id.sideMenuPrivacyPolicy;
      TextView sideMenuPrivacyPolicy = rootView.findViewById(id);
      if (sideMenuPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.sideMenuRateApp;
      TextView sideMenuRateApp = rootView.findViewById(id);
      if (sideMenuRateApp == null) {
        break missingId;
      }

      // Snake-case id, unlike the camel-case sideMenuRateApp checked just before.
      id = R.id.side_menu_setting;
      TextView sideMenuSetting = rootView.findViewById(id);
      if (sideMenuSetting == null) {
        break missingId;
      }

      id = R.id.sideMenuShareApp;
      TextView sideMenuShareApp = rootView.findViewById(id);
      if (sideMenuShareApp == null) {
        break missingId;
      }

      // rootView and rootLayout are the same object, cast to RelativeLayout twice; the earlier
      // cast already proved the type, so this one cannot fail.
      return new MainBinding((RelativeLayout) rootView, rootLayout, adLayout, autoBackgroundCut,
          autoFaceCut, buttonMenu, cropCollection, cutPhoto, faceSwap, helpButton, mirrorPhoto,
          moreAppsHome, photoCollage, sideMenuAutoFaceCut, sideMenuCutOuts, sideMenuCutPhoto,
          sideMenuFaceSwap, sideMenuHolder, sideMenuMirrorPhoto, sideMenuMoreApps,
          sideMenuPhotoCollage, sideMenuPortraitCut, sideMenuPrivacyPolicy, sideMenuRateApp,
          sideMenuSetting, sideMenuShareApp);
    }
    // For example, if side_menu_holder is absent, the message ends in id/side_menu_holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
