/*
 * Holds typed references to the views of the create_text_edit_screen_layout resource so callers
 * can reach them without repeated lookups. The static inflate methods build the view tree from
 * that layout and hand its top view to bind. bind looks up every required id in a fixed order and
 * throws a NullPointerException naming the first one that is absent. When all are found, it passes
 * them to the private constructor, which copies them into final public fields. The root is exposed
 * only through getRoot, and a caller needs nothing more than an instance from inflate or bind.
 */
package com.galnotor.photocutpaste.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.viewgroups.PosterViewLayout;

/**
 * Instances come only from bind, directly or through inflate, so every field below refers to a
 * view that existed under the root when bind ran. Fields are final and there are no setters, so
 * pointing at a different view tree means calling bind again.
 */
public final class CreateTextEditScreenLayoutBinding {
  /**
   * Top view of the bound layout, kept private and read through getRoot. bind gets it by casting
   * the view it was given, so it is the root itself rather than a child found by id.
   */
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Found under R.id.adViewLayout; it is the first id bind checks, so a layout missing several
   * views reports this one before any later ones.
   */
  @NonNull
  public final LinearLayout adViewLayout;

  /**
   * The five btnBGFrom fields, like most buttons here, are declared as TextView, so any TextView
   * subclass in the layout (a Button, for instance) still binds, but only TextView methods are
   * reachable without a cast.
   */
  @NonNull
  public final TextView btnBGFromCamera;

  @NonNull
  public final TextView btnBGFromColorPicker;

  @NonNull
  public final TextView btnBGFromGallery;

  @NonNull
  public final TextView btnBGFromGradient;

  @NonNull
  public final TextView btnBGFromImages;

  @NonNull
  public final TextView btnBringToFront;

  @NonNull
  public final TextView btnCharacterSpace;

  /**
   * Typed ImageView unlike its TextView neighbours; if the layout element with this id is not an
   * ImageView, the assignment from findViewById in bind throws ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  public final ImageView btnCloseBGOptions;

  @NonNull
  public final TextView btnFont;

  @NonNull
  public final TextView btnRotateItem;

  @NonNull
  public final TextView btnScaleItem;

  @NonNull
  public final TextView btnSendToBack;

  @NonNull
  public final TextView btnShadow;

  @NonNull
  public final TextView btnShowIcons;

  @NonNull
  public final TextView btnStrikethrough;

  @NonNull
  public final TextView btnText3D;

  @NonNull
  public final TextView btnTextAlignment;

  @NonNull
  public final TextView btnTextCurve;

  @NonNull
  public final TextView btnUnderline;

  /**
   * This field and the next two come from snake_case ids (common_seekbar_option_layout,
   * common_seekbar_title_text_view, common_seekbar_view), so searching the layout XML by field
   * name will not find them.
   */
  @NonNull
  public final LinearLayout commonSeekbarOptionLayout;

  @NonNull
  public final TextView commonSeekbarTitleTextView;

  @NonNull
  public final SeekBar commonSeekbarView;

  @NonNull
  public final TextView copyItem;

  @NonNull
  public final RelativeLayout editingLayout;

  /**
   * The eight go fields are ImageButtons found by ids of the same spelling; bind checks them in
   * the order Bottom, BottomShadow, Left, LeftShadow, Right, RightShadow, Top, TopShadow, which
   * decides which id is named when more than one is missing.
   */
  @NonNull
  public final ImageButton goBottom;

  @NonNull
  public final ImageButton goBottomShadow;

  @NonNull
  public final ImageButton goLeft;

  @NonNull
  public final ImageButton goLeftShadow;

  @NonNull
  public final ImageButton goRight;

  @NonNull
  public final ImageButton goRightShadow;

  @NonNull
  public final ImageButton goTop;

  @NonNull
  public final ImageButton goTopShadow;

  @NonNull
  public final LinearLayout layerItemsLayout;

  /**
   * Bound from R.id.layer_items_recyler_view, whose spelling differs from the field name; renaming
   * that id in the layout requires the same change in bind. Like any RecyclerView it shows nothing
   * until a layout manager and adapter are set, and binding sets neither.
   */
  @NonNull
  public final RecyclerView layerItemsRecyclerView;

  /**
   * A HorizontalScrollView accepts only one direct child, so any views added to it from code must
   * go inside that child rather than directly into this field.
   */
  @NonNull
  public final HorizontalScrollView layoutBackgroundOptions;

  @NonNull
  public final LinearLayout layoutSelectedItemOptions;

  /**
   * The twelve naBtn fields are TextViews bound from ids of identical spelling and checked in
   * alphabetical order in bind, from naBtnAddImage through naBtnTextureBg.
   */
  @NonNull
  public final TextView naBtnAddImage;

  @NonNull
  public final TextView naBtnClearColor;

  @NonNull
  public final TextView naBtnFont;

  @NonNull
  public final TextView naBtnHindiText;

  @NonNull
  public final TextView naBtnItemColor;

  @NonNull
  public final TextView naBtnItemGradient;

  @NonNull
  public final TextView naBtnOpacity;

  @NonNull
  public final TextView naBtnRefineSticker;

  @NonNull
  public final TextView naBtnSticker;

  @NonNull
  public final TextView naBtnStickerFilter;

  @NonNull
  public final TextView naBtnTextColor;

  @NonNull
  public final TextView naBtnTextureBg;

  /**
   * Bound from R.id.only_for_text_layout, a snake_case id unlike the field name.
   */
  @NonNull
  public final LinearLayout onlyForTextLayout;

  /**
   * Bound from R.id.recycler_view_for_font_n_color; as with the layer list, no adapter or layout
   * manager is attached here, so a caller must set both before it displays items.
   */
  @NonNull
  public final RecyclerView recyclerViewForFontNColor;

  /**
   * This seek bar and the next keep camelCase ids matching their field names; bind sets no range,
   * progress or listener on them.
   */
  @NonNull
  public final SeekBar seekbarTextYRotation;

  @NonNull
  public final SeekBar seekbarTextZRotation;

  /**
   * The three shadow fields come from snake_case ids shadow_color_btn, shadow_options_layout and
   * shadow_size_seekbar, checked in that order.
   */
  @NonNull
  public final ImageButton shadowColorBtn;

  @NonNull
  public final LinearLayout shadowOptionsLayout;

  @NonNull
  public final SeekBar shadowSizeSeekbar;

  @NonNull
  public final LinearLayout text3dLayout;

  /**
   * A RadioGroup from text_alignment_layout. bind also requires radio_align_center,
   * radio_align_left and radio_align_right to exist, but this class exposes only the group, so
   * callers reach the selected button through it, for example via getCheckedRadioButtonId.
   */
  @NonNull
  public final RadioGroup textAlignmentLayout;

  @NonNull
  public final LinearLayout textCurveLayout;

  /**
   * Last field and, with toolsParentLayout, among the last ids bind checks, so it is reported only
   * when every earlier lookup succeeded.
   */
  @NonNull
  public final SeekBar textCurveSeekbar;

  /**
   * Private, so the only way in is bind, which has already rejected nulls. The parameters follow
   * bind's lookup order and cover every view bind requires, so adding a view means changing the
   * field list, this signature, the lookup block and the call at its end together.
   */
  private CreateTextEditScreenLayoutBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout adViewLayout, @NonNull TextView btnBGFromCamera,
      @NonNull TextView btnBGFromColorPicker, @NonNull TextView btnBGFromGallery,
      @NonNull TextView btnBGFromGradient, @NonNull TextView btnBGFromImages,
      @NonNull TextView btnBringToFront, @NonNull TextView btnCharacterSpace,
      @NonNull ImageView btnCloseBGOptions, @NonNull TextView btnFont,
      @NonNull TextView btnRotateItem, @NonNull TextView btnScaleItem,
      @NonNull TextView btnSendToBack, @NonNull TextView btnShadow,
      @NonNull TextView btnShowIcons, @NonNull TextView btnStrikethrough,
      @NonNull TextView btnText3D, @NonNull TextView btnTextAlignment,
      @NonNull TextView btnTextCurve, @NonNull TextView btnUnderline,
      @NonNull LinearLayout commonSeekbarOptionLayout,
      @NonNull TextView commonSeekbarTitleTextView, @NonNull SeekBar commonSeekbarView,
      @NonNull TextView copyItem, @NonNull RelativeLayout editingLayout,
      @NonNull ImageButton goBottom, @NonNull ImageButton goBottomShadow,
      @NonNull ImageButton goLeft, @NonNull ImageButton goLeftShadow,
      @NonNull ImageButton goRight, @NonNull ImageButton goRightShadow,
      @NonNull ImageButton goTop, @NonNull ImageButton goTopShadow,
      @NonNull ImageButton imageButtonDone, @NonNull LinearLayout itemPhysicalLayout,
      @NonNull LinearLayout layerItemsLayout, @NonNull RecyclerView layerItemsRecyclerView,
      @NonNull HorizontalScrollView layoutBackgroundOptions,
      @NonNull LinearLayout layoutSelectedItemOptions, @NonNull TextView naBtnAddImage,
      @NonNull TextView naBtnClearColor, @NonNull TextView naBtnFont,
      @NonNull TextView naBtnHindiText, @NonNull TextView naBtnItemColor,
      @NonNull TextView naBtnItemGradient, @NonNull TextView naBtnOpacity,
      @NonNull TextView naBtnRefineSticker, @NonNull TextView naBtnSticker,
      @NonNull TextView naBtnStickerFilter, @NonNull TextView naBtnTextColor,
      @NonNull TextView naBtnTextureBg, @NonNull LinearLayout onlyForTextLayout,
      @NonNull PosterViewLayout posterViewLayout, @NonNull RadioButton radioAlignCenter,
      @NonNull RadioButton radioAlignLeft, @NonNull RadioButton radioAlignRight,
      @NonNull RecyclerView recyclerViewForFontNColor, @NonNull SeekBar seekbarTextYRotation,
      @NonNull SeekBar seekbarTextZRotation, @NonNull ImageButton shadowColorBtn,
      @NonNull LinearLayout shadowOptionsLayout, @NonNull SeekBar shadowSizeSeekbar,
      @NonNull LinearLayout text3dLayout, @NonNull RadioGroup textAlignmentLayout,
      @NonNull LinearLayout textCurveLayout, @NonNull SeekBar textCurveSeekbar,
      @NonNull LinearLayout toolsParentLayout) {
    // Plain reference copies: the binding holds the same view objects as the tree, so keeping a
    // binding keeps the whole view hierarchy reachable.
    this.rootLayout = rootLayout;
    this.adViewLayout = adViewLayout;
    this.btnBGFromCamera = btnBGFromCamera;
    this.btnBGFromColorPicker = btnBGFromColorPicker;
    this.btnBGFromGallery = btnBGFromGallery;
    this.btnBGFromGradient = btnBGFromGradient;
    this.btnBGFromImages = btnBGFromImages;
    this.btnBringToFront = btnBringToFront;
    this.btnCharacterSpace = btnCharacterSpace;
    this.btnCloseBGOptions = btnCloseBGOptions;
    this.btnFont = btnFont;
    this.btnRotateItem = btnRotateItem;
    this.btnScaleItem = btnScaleItem;
    this.btnSendToBack = btnSendToBack;
    this.btnShadow = btnShadow;
    this.btnShowIcons = btnShowIcons;
    this.btnStrikethrough = btnStrikethrough;
    this.btnText3D = btnText3D;
    this.btnTextAlignment = btnTextAlignment;
    this.btnTextCurve = btnTextCurve;
    this.btnUnderline = btnUnderline;
    this.commonSeekbarOptionLayout = commonSeekbarOptionLayout;
    this.commonSeekbarTitleTextView = commonSeekbarTitleTextView;
    this.commonSeekbarView = commonSeekbarView;
    this.copyItem = copyItem;
    this.editingLayout = editingLayout;
    this.goBottom = goBottom;
    this.goBottomShadow = goBottomShadow;
    this.goLeft = goLeft;
    this.goLeftShadow = goLeftShadow;
    this.goRight = goRight;
    this.goRightShadow = goRightShadow;
    this.goTop = goTop;
    this.goTopShadow = goTopShadow;
    this.layerItemsLayout = layerItemsLayout;
    this.layerItemsRecyclerView = layerItemsRecyclerView;
    this.layoutBackgroundOptions = layoutBackgroundOptions;
    this.layoutSelectedItemOptions = layoutSelectedItemOptions;
    this.naBtnAddImage = naBtnAddImage;
    this.naBtnClearColor = naBtnClearColor;
    this.naBtnFont = naBtnFont;
    this.naBtnHindiText = naBtnHindiText;
    this.naBtnItemColor = naBtnItemColor;
    this.naBtnItemGradient = naBtnItemGradient;
    this.naBtnOpacity = naBtnOpacity;
    this.naBtnRefineSticker = naBtnRefineSticker;
    this.naBtnSticker = naBtnSticker;
    this.naBtnStickerFilter = naBtnStickerFilter;
    this.naBtnTextColor = naBtnTextColor;
    this.naBtnTextureBg = naBtnTextureBg;
    this.onlyForTextLayout = onlyForTextLayout;
    this.recyclerViewForFontNColor = recyclerViewForFontNColor;
    this.seekbarTextYRotation = seekbarTextYRotation;
    this.seekbarTextZRotation = seekbarTextZRotation;
    this.shadowColorBtn = shadowColorBtn;
    this.shadowOptionsLayout = shadowOptionsLayout;
    this.shadowSizeSeekbar = shadowSizeSeekbar;
    this.text3dLayout = text3dLayout;
    this.textAlignmentLayout = textAlignmentLayout;
    this.textCurveLayout = textCurveLayout;
    this.textCurveSeekbar = textCurveSeekbar;
  }

  /**
   * Returns the view handed to bind; after inflate with attachToParent true this is the inflated
   * layout's top view, not the parent it was added to.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Shortcut with no parent, so the layout_ attributes on the XML root are not turned into layout
   * parameters, and the result is detached; the caller adds getRoot to a container itself.
   */
  @NonNull
  public static CreateTextEditScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws a NullPointerException after inflation has already happened.
   */
  @NonNull
  public static CreateTextEditScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, because LayoutInflater would
    // otherwise return parent instead of the new layout, and bind needs the layout's own top view.
    // parent is still passed so that its LayoutParams type is used for the root.
    View root = inflater.inflate(R.layout.create_text_edit_screen_layout, parent, false);
    if (attachToParent) {
      // Attaches after inflation but before binding, so the views are already in the parent when
      // bind runs; if bind then throws, the root stays attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree contains all the required ids, not only one made by inflate,
   * and findViewById also matches rootView itself. rootView must be a LinearLayout, or the cast at
   * the end throws ClassCastException, which happens only after all lookups succeed.
   */
  @NonNull
  public static CreateTextEditScreenLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // A labelled block rather than an early throw per view: each failed check breaks out with id
    // still holding that view's id, so one shared error path below reports it. For example, if
    // btnFont is absent, id holds R.id.btnFont and the message names it.
    missingId: {
      id = R.id.adViewLayout;
      LinearLayout adViewLayout = rootView.findViewById(id);
      if (adViewLayout == null) {
        break missingId;
      }

      id = R.id.btnBGFromCamera;
      TextView btnBGFromCamera = rootView.findViewById(id);
      if (btnBGFromCamera == null) {
        break missingId;
      }

      id = R.id.btnBGFromColorPicker;
      TextView btnBGFromColorPicker = rootView.findViewById(id);
      if (btnBGFromColorPicker == null) {
        break missingId;
      }

      id = R.id.btnBGFromGallery;
      TextView btnBGFromGallery = rootView.findViewById(id);
      if (btnBGFromGallery == null) {
        break missingId;
      }

      id = R.id.btnBGFromGradient;
      TextView btnBGFromGradient = rootView.findViewById(id);
      if (btnBGFromGradient == null) {
        break missingId;
      }

      id = R.id.btnBGFromImages;
      TextView btnBGFromImages = rootView.findViewById(id);
      if (btnBGFromImages == null) {
        break missingId;
      }

      id = R.id.btnBringToFront;
      TextView btnBringToFront = rootView.findViewById(id);
      if (btnBringToFront == null) {
        break missingId;
      }

      id = R.id.btnCharacterSpace;
      TextView btnCharacterSpace = rootView.findViewById(id);
      if (btnCharacterSpace == null) {
        break missingId;
      }

      id = R.id.btnCloseBGOptions;
      ImageView btnCloseBGOptions = rootView.findViewById(id);
      if (btnCloseBGOptions == null) {
        break missingId;
      }

      id = R.id.btnFont;
      TextView btnFont = rootView.findViewById(id);
      if (btnFont == null) {
        break missingId;
      }

      id = R.id.btnRotateItem;
      TextView btnRotateItem = rootView.findViewById(id);
      if (btnRotateItem == null) {
        break missingId;
      }

      id = R.id.btnScaleItem;
      TextView btnScaleItem = rootView.findViewById(id);
      if (btnScaleItem == null) {
        break missingId;
      }

      id = R.id.btnSendToBack;
      TextView btnSendToBack = rootView.findViewById(id);
      if (btnSendToBack == null) {
        break missingId;
      }

      id = R.id.btnShadow;
      TextView btnShadow = rootView.findViewById(id);
      if (btnShadow == null) {
        break missingId;
      }

      id = R.id.btnShowIcons;
      TextView btnShowIcons = rootView.findViewById(id);
      if (btnShowIcons == null) {
        break missingId;
      }

      id = R.id.btnStrikethrough;
      TextView btnStrikethrough = rootView.findViewById(id);
      if (btnStrikethrough == null) {
        break missingId;
      }

      id = R.id.btnText3D;
      TextView btnText3D = rootView.findViewById(id);
      if (btnText3D == null) {
        break missingId;
      }

      id = R.id.btnTextAlignment;
      TextView btnTextAlignment = rootView.findViewById(id);
      if (btnTextAlignment == null) {
        break missingId;
      }

      id = R.id.btnTextCurve;
      TextView btnTextCurve = rootView.findViewById(id);
      if (btnTextCurve == null) {
        break missingId;
      }

      id = R.id.btnUnderline;
      TextView btnUnderline = rootView.findViewById(id);
      if (btnUnderline == null) {
        break missingId;
      }

      id = R.id.common_seekbar_option_layout;
      LinearLayout commonSeekbarOptionLayout = rootView.findViewById(id);
      if (commonSeekbarOptionLayout == null) {
        break missingId;
      }

      id = R.id.common_seekbar_title_text_view;
      TextView commonSeekbarTitleTextView = rootView.findViewById(id);
      if (commonSeekbarTitleTextView == null) {
        break missingId;
      }

      id = R.id.common_seekbar_view;
      SeekBar commonSeekbarView = rootView.findViewById(id);
      if (commonSeekbarView == null) {
        break missingId;
      }

      id = R.id.copyItem;
      TextView copyItem = rootView.findViewById(id);
      if (copyItem == null) {
        break missingId;
      }

      id = R.id.editingLayout;
      RelativeLayout editingLayout = rootView.findViewById(id);
      if (editingLayout == null) {
        break missingId;
      }

      id = R.id.goBottom;
      ImageButton goBottom = rootView.findViewById(id);
      if (goBottom == null) {
        break missingId;
      }

      id = R.id.goBottomShadow;
      ImageButton goBottomShadow = rootView.findViewById(id);
      if (goBottomShadow == null) {
        break missingId;
      }

      id = R.id.goLeft;
      ImageButton goLeft = rootView.findViewById(id);
      if (goLeft == null) {
        break missingId;
      }

      id = R.id.goLeftShadow;
      ImageButton goLeftShadow = rootView.findViewById(id);
      if (goLeftShadow == null) {
        break missingId;
      }

      id = R.id.goRight;
      ImageButton goRight = rootView.findViewById(id);
      if (goRight == null) {
        break missingId;
      }

      id = R.id.goRightShadow;
      ImageButton goRightShadow = rootView.findViewById(id);
      if (goRightShadow == null) {
        break missingId;
      }

      id = R.id.goTop;
      ImageButton goTop = rootView.findViewById(id);
      if (goTop == null) {
        break missingId;
      }

      id = R.id.goTopShadow;
      ImageButton goTopShadow = rootView.findViewById(id);
      if (goTopShadow == null) {
        break missingId;
      }

      // This lookup, and those for item_physical_layout, posterViewLayout, the three radio_align
      // ids and toolsParentLayout, make these views mandatory in the layout; removing any of them
      // from the XML makes bind throw.
      id = R.id.imageButtonDone;
      ImageButton imageButtonDone = rootView.findViewById(id);
      if (imageButtonDone == null) {
        break missingId;
      }

      id = R.id.item_physical_layout;
      LinearLayout itemPhysicalLayout = rootView.findViewById(id);
      if (itemPhysicalLayout == null) {
        break missingId;
      }

      id = R.id.layer_items_layout;
      LinearLayout layerItemsLayout = rootView.findViewById(id);
      if (layerItemsLayout == null) {
        break missingId;
      }

      id = R.id.layer_items_recyler_view;
      RecyclerView layerItemsRecyclerView = rootView.findViewById(id);
      if (layerItemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.layoutBackgroundOptions;
      HorizontalScrollView layoutBackgroundOptions = rootView.findViewById(id);
      if (layoutBackgroundOptions == null) {
        break missingId;
      }

      id = R.id.layoutSelectedItemOptions;
      LinearLayout layoutSelectedItemOptions = rootView.findViewById(id);
      if (layoutSelectedItemOptions == null) {
        break missingId;
      }

      id = R.id.naBtnAddImage;
      TextView naBtnAddImage = rootView.findViewById(id);
      if (naBtnAddImage == null) {
        break missingId;
      }

      id = R.id.naBtnClearColor;
      TextView naBtnClearColor = rootView.findViewById(id);
      if (naBtnClearColor == null) {
        break missingId;
      }

      id = R.id.naBtnFont;
      TextView naBtnFont = rootView.findViewById(id);
      if (naBtnFont == null) {
        break missingId;
      }

      id = R.id.naBtnHindiText;
      TextView naBtnHindiText = rootView.findViewById(id);
      if (naBtnHindiText == null) {
        break missingId;
      }

      id = R.id.naBtnItemColor;
      TextView naBtnItemColor = rootView.findViewById(id);
      if (naBtnItemColor == null) {
        break missingId;
      }

      id = R.id.naBtnItemGradient;
      TextView naBtnItemGradient = rootView.findViewById(id);
      if (naBtnItemGradient == null) {
        break missingId;
      }

      id = R.id.naBtnOpacity;
      TextView naBtnOpacity = rootView.findViewById(id);
      if (naBtnOpacity == null) {
        break missingId;
      }

      id = R.id.naBtnRefineSticker;
      TextView naBtnRefineSticker = rootView.findViewById(id);
      if (naBtnRefineSticker == null) {
        break missingId;
      }

      id = R.id.naBtnSticker;
      TextView naBtnSticker = rootView.findViewById(id);
      if (naBtnSticker == null) {
        break missingId;
      }

      id = R.id.naBtnStickerFilter;
      TextView naBtnStickerFilter = rootView.findViewById(id);
      if (naBtnStickerFilter == null) {
        break missingId;
      }

      id = R.id.naBtnTextColor;
      TextView naBtnTextColor = rootView.findViewById(id);
      if (naBtnTextColor == null) {
        break missingId;
      }

      id = R.id.naBtnTextureBg;
      TextView naBtnTextureBg = rootView.findViewById(id);
      if (naBtnTextureBg == null) {
        break missingId;
      }

      id = R.id.only_for_text_layout;
      LinearLayout onlyForTextLayout = rootView.findViewById(id);
      if (onlyForTextLayout == null) {
        break missingId;
      }

      id = R.id.posterViewLayout;
      // Typed as the app's PosterViewLayout, so the element with this id must be that class or a
      // subclass, or the assignment throws ClassCastException.
      PosterViewLayout posterViewLayout = rootView.findViewById(id);
      if (posterViewLayout == null) {
        break missingId;
      }

      id = R.id.radio_align_center;
      RadioButton radioAlignCenter = rootView.findViewById(id);
      if (radioAlignCenter == null) {
        break missingId;
      }

      id = R.id.radio_align_left;
      RadioButton radioAlignLeft = rootView.findViewById(id);
      if (radioAlignLeft == null) {
        break missingId;
      }

      id = R.id.radio_align_right;
      RadioButton radioAlignRight = rootView.findViewById(id);
      if (radioAlignRight == null) {
        break missingId;
      }

      id = R.id.recycler_view_for_font_n_color;
      RecyclerView recyclerViewForFontNColor = rootView.findViewById(id);
      if (recyclerViewForFontNColor == null) {
        break missingId;
      }

      id = R.id.seekbarTextYRotation;
      SeekBar seekbarTextYRotation = rootView.findViewById(id);
      if (seekbarTextYRotation == null) {
        break missingId;
      }

      id = R.id.seekbarTextZRotation;
      SeekBar seekbarTextZRotation = rootView.findViewById(id);
      if (seekbarTextZRotation == null) {
        break missingId;
      }

      id = R.id.shadow_color_btn;
      ImageButton shadowColorBtn = rootView.findViewById(id);
      if (shadowColorBtn == null) {
        break missingId;
      }

      id = R.id.shadow_options_layout;
      LinearLayout shadowOptionsLayout = rootView.findViewById(id);
      if (shadowOptionsLayout == null) {
        break missingId;
      }

      id = R.id.shadow_size_seekbar;
      SeekBar shadowSizeSeekbar = rootView.findViewById(id);
      if (shadowSizeSeekbar == null) {
        break missingId;
      }

      id = R.id.text_3d_layout;
      LinearLayout text3dLayout = rootView.findViewById(id);
      if (text3dLayout == null) {
        break missingId;
      }

      id = R.id.text_alignment_layout;
      RadioGroup textAlignmentLayout = rootView.findViewById(id);
      if (textAlignmentLayout == null) {
        break missingId;
      }

      id = R.id.text_curve_layout;
      LinearLayout textCurveLayout = rootView.findViewById(id);
      if (textCurveLayout == null) {
        break missingId;
      }

      id = R.id.text_curve_seekbar;
      SeekBar textCurveSeekbar = rootView.findViewById(id);
      if (textCurveSeekbar == null) {
        break missingId;
      }

      id = R.id.toolsParentLayout;
      LinearLayout toolsParentLayout = rootView.findViewById(id);
      if (toolsParentLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. Arguments must match the
      // constructor's parameter order exactly; many neighbours share a type, such as long runs of
      // TextViews, so a swap would compile and bind the wrong view to a field.
      return new CreateTextEditScreenLayoutBinding((LinearLayout) rootView, adViewLayout,
          btnBGFromCamera, btnBGFromColorPicker, btnBGFromGallery, btnBGFromGradient,
          btnBGFromImages, btnBringToFront, btnCharacterSpace, btnCloseBGOptions, btnFont,
          btnRotateItem, btnScaleItem, btnSendToBack, btnShadow, btnShowIcons, btnStrikethrough,
          btnText3D, btnTextAlignment, btnTextCurve, btnUnderline, commonSeekbarOptionLayout,
          commonSeekbarTitleTextView, commonSeekbarView, copyItem, editingLayout, goBottom,
          goBottomShadow, goLeft, goLeftShadow, goRight, goRightShadow, goTop, goTopShadow,
          imageButtonDone, itemPhysicalLayout, layerItemsLayout, layerItemsRecyclerView,
          layoutBackgroundOptions, layoutSelectedItemOptions, naBtnAddImage, naBtnClearColor,
          naBtnFont, naBtnHindiText, naBtnItemColor, naBtnItemGradient, naBtnOpacity,
          naBtnRefineSticker, naBtnSticker, naBtnStickerFilter, naBtnTextColor, naBtnTextureBg,
          onlyForTextLayout, posterViewLayout, radioAlignCenter, radioAlignLeft, radioAlignRight,
          recyclerViewForFontNColor, seekbarTextYRotation, seekbarTextZRotation, shadowColorBtn,
          shadowOptionsLayout, shadowSizeSeekbar, text3dLayout, textAlignmentLayout, textCurveLayout,
          textCurveSeekbar, toolsParentLayout);
    }
    // Runs only after a break. getResourceName turns the int id into its package:type/entry form,
    // ending in id/btnFont in the example above, so the message shows which XML id to add.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, matching the @NonNull contract on
    // every field; callers that want to tolerate a partial layout must catch it around bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
