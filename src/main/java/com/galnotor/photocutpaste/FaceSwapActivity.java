/*
 * Swaps a face from one photo onto the face in another. For each slot the user picks an image;
 * onActivityResult creates a fresh FaceData, and extractFaces runs ML Kit face detection on it,
 * storing the contour, bounds and head tilt and cutting out a soft-edged face bitmap. Once both
 * slots are filled, swapFaces scales and rotates the first face's cut-out onto the second face's
 * contour and shows the result for saving or further editing. Exit, save and edit go through
 * pendingAction: requestPendingAction shows a loaded interstitial first and runs
 * handlePendingAction when it closes, or runs it at once if none is loaded.
 */
package com.galnotor.photocutpaste;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.galnotor.photocutpaste.binding.FaceSwapBinding;
import com.galnotor.photocutpaste.main_editor.MainEditorActivity;
import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;
import com.galnotor.photocutpaste.drawing.SaveImageTask;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.FaceData;
import com.galnotor.photocutpaste.util.MediaSaveListener;
import com.galnotor.photocutpaste.util.Actions.Action;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class FaceSwapActivity extends AppCompatActivity {

	String tag = "PHOTO_CUT";
	/**
	 * Set by startGallery before the image source dialog opens, and read when the picked image
	 * comes back in onActivityResult to decide which slot it fills.
	 */
	private boolean pickFirstFace;
	/**
	 * firstFace supplies the face that is cut out; secondFace supplies the target photo and the
	 * contour it is drawn onto. Each is replaced by a new FaceData whenever an image is picked for
	 * its slot.
	 */
	private FaceData firstFace, secondFace;
	private FaceSwapBinding binding;
	/**
	 * Output of swapFaces, the size of the second photo; the save button does nothing while it is
	 * null.
	 */
	private Bitmap swappedBitmap;
	private ProgressDialog progressDialog;
	/**
	 * Set by the button handlers just before requestPendingAction and read by handlePendingAction,
	 * which may run later from the interstitial callback.
	 */
	private Action pendingAction;
	private NativeAd nativeAd;
	private InterstitialAd interstitialAd;

	/**
	 * Toggles each slot between its preview and its add-image layout according to allDataSet. The
	 * swap button is enabled here only when both slots are complete; this method never disables
	 * it.
	 */
	private void updateFaceViews()
	{
		boolean enableSwap = false;
		if (firstFace!=null && firstFace.allDataSet) {
			binding.imageViewFaceFromPhoto.setVisibility(View.VISIBLE);
			binding.addImageLayoutFrom.setVisibility(View.GONE);
			enableSwap = true;
		}
		else {
			binding.imageViewFaceFromPhoto.setVisibility(View.GONE);
			binding.addImageLayoutFrom.setVisibility(View.VISIBLE);
		}

		if (secondFace!=null && secondFace.allDataSet) {
			binding.imageViewFaceToPhoto.setVisibility(View.VISIBLE);
			binding.addImageLayoutTo.setVisibility(View.GONE);
		}
		else {
			enableSwap = false;
			binding.imageViewFaceToPhoto.setVisibility(View.GONE);
			binding.addImageLayoutTo.setVisibility(View.VISIBLE);
		}

		if (enableSwap) {
			binding.swapFacesButton.setEnabled(true);
			binding.swapFacesButton.setAlpha(1f);
		}
	}

	/**
	 * Besides destroying the native ad it clears interstitialAd, so a later requestPendingAction
	 * goes straight to handlePendingAction.
	 */
	private void destroyNativeAd()
	{
		if (nativeAd!=null)
			nativeAd.destroy();
		interstitialAd = null;
	}

	/**
	 * Inflates a fresh ad layout and replaces whatever adLayout holds, so a newly loaded ad
	 * replaces the previous one.
	 */
	private void showNativeAd(NativeAd nativeAd) {
		View current = getLayoutInflater().inflate(R.layout.native_ad_banner, null);
		NativeAdView nativeAdView = current.findViewById(R.id.ad_view);

		AdHelper.populateNativeAdView(nativeAd, nativeAdView);

		binding.adLayout.removeAllViews();
		binding.adLayout.addView(current);
	}

	private void handlePendingAction()
	{
		// pendingAction must be set before this runs; every caller in this class sets it first.
		switch (pendingAction)
		{
			case IMAGE_SAVED: {
				GradientDialogs.showMessage(this, R.string.image_saved);
			}

			case EXIT_ACTIVITY:
				destroyNativeAd();
				finish();
				break;
			case EDIT:
			{
				// The faces reach MainEditorActivity through static AppUtils fields; the Intent
				// carries only the boolean flag, and this activity stays open underneath.
				AppUtils.currentFace = firstFace;
				AppUtils.cachedFace = secondFace;

				Intent intent = new Intent(this, MainEditorActivity.class);
				intent.putExtra("edit_face_swap", true);
				startActivity(intent);
			}
		}
	}

	/**
	 * Detection is asynchronous: this returns at once, and the success or failure listener later
	 * fills faceInfo, updates the slot views and closes the progress dialog opened by
	 * onActivityResult. Contour mode ALL is needed because the FACE contour drives the cut-out.
	 */
	private void extractFaces(FaceData faceInfo, boolean isFirst)
	{
		Log.d(tag, "extractFaceInfoInto: Extraction began");


		FaceDetectorOptions.Builder builder = new FaceDetectorOptions.Builder();
		builder.setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE);
		builder.setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL);

		FaceDetectorOptions options = builder.build();

		InputImage image = null;
		// If the Uri cannot be opened, image stays null and the else branch below only closes the
		// dialog and refreshes the views, leaving the slot incomplete.
		try {
			image = InputImage.fromFilePath(FaceSwapActivity.this, faceInfo.bitmapUri);
			Log.d(tag, "extractFaceInfoInto: InputImage created");
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.e(tag, "extractFaceInfoInto: Error while creating inputimage");
		}

		if (image!=null) {
			Task<List<Face>> result =
					FaceDetection.getClient(options).process(image);
			result.addOnCompleteListener(new OnCompleteListener<List<Face>>() {
				@Override
				public void onComplete(Task<List<Face>> task) {
					Log.d("PHOTO_CUT", "onComplete: "+task);
				}
			});
			result.addOnSuccessListener(new OnSuccessListener<List<Face>>() {
				@Override
				public void onSuccess(List<Face> faces) {
					Log.d("PHOTO_CUT", "onSuccess: "+faces.size());

					// Every detected face writes into the same faceInfo, so with several faces the
					// last one in the list remains. With no faces nothing is set, allDataSet stays
					// false and only the dialog is closed.
					for (Face face : faces)
					{
						faceInfo.bounds = face.getBoundingBox();
						faceInfo.rotationY = face.getHeadEulerAngleY();
						faceInfo.rotationZ = face.getHeadEulerAngleZ();

						FaceContour contour = face.getContour(FaceContour.FACE);
						if (contour!=null) {
							List<PointF> contourPoints = contour.getPoints();

							Path contourPath = new Path();
							// The path starts at the first point and then visits every point, the
							// first one included; it is left open, but a filled draw treats it as
							// closed.
							contourPath.moveTo(contourPoints.get(0).x, contourPoints.get(0).y);
							for (PointF point : contourPoints)
							{
								contourPath.lineTo(point.x, point.y);
							}

							faceInfo.pathContour = contourPath;
							try {
								// The full source image is decoded again from the Uri to cut the
								// face out; if that fails the exception is only logged and
								// allDataSet stays false.
								Bitmap src = BitmapUtils.getBitmapFromUri(FaceSwapActivity.this, faceInfo.bitmapUri);
								faceInfo.faceBitmap = cropFaceBitmap(src, faceInfo);

								if (isFirst)
								{
									binding.imageViewFaceFromPhoto.setVisibility(View.VISIBLE);
									binding.addImageLayoutFrom.setVisibility(View.GONE);
									binding.imageViewFaceFromPhoto.setImageURI(faceInfo.bitmapUri);
								}
								else
								{
									binding.imageViewFaceToPhoto.setVisibility(View.VISIBLE);
									binding.addImageLayoutTo.setVisibility(View.GONE);
									binding.imageViewFaceToPhoto.setImageURI(faceInfo.bitmapUri);
								}
								// Set only after faceBitmap exists; updateFaceViews and swapFaces
								// rely on this flag.
								faceInfo.allDataSet = true;
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}

						updateFaceViews();
					}

					dismissProgress();

				}

			});

			// On failure the slot keeps its new, incomplete FaceData, so the swap stays
			// unavailable until another image is picked.
			result.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.d("PHOTO_CUT", "onFailure: "+e);

					dismissProgress();

					GradientDialogs.showMessage(FaceSwapActivity.this, R.string.face_load_error);
				}
			});
		}
		else {
			dismissProgress();

			updateFaceViews();
		}
	}

	/**
	 * Cuts the face out of src as an upright, soft-edged bitmap. The contour is rotated by
	 * rotationZ about the centre of its bounds to straighten it, and the new bounds give the
	 * output size. The same rotation, followed by a translate that moves the upright bounds'
	 * top-left to (0, 0), maps both the mask and src into the output. For example, upright bounds
	 * from (210, 140) to (330, 290) give a 120x150 bitmap and a translate of (-210, -140).
	 */
	private Bitmap cropFaceBitmap(Bitmap src, FaceData faceInfo)
	{
		//FACE Contour path to patch-Rect
		Path facePath = new Path(faceInfo.pathContour);
		RectF pathRect = new RectF();
		facePath.computeBounds(pathRect, true);
		Log.d(tag, "getBitmapCropFrom: "+pathRect.left+"-"+pathRect.top+"  "+pathRect.width()+"-"+pathRect.height());


		//unrotated bounds, used as the rotation pivot
		RectF originalBounds = new RectF(pathRect);

		//rotate path straight
		Matrix matrix = new Matrix();
		matrix.setRotate(faceInfo.rotationZ, pathRect.centerX(), pathRect.centerY());
		facePath.transform(matrix);

		// These upright bounds set both the translate below and the output bitmap size.
		pathRect.setEmpty();
		facePath.computeBounds(pathRect, true);


		matrix.reset();
		// Same angle and pivot as the straightening rotation, so mapping the original contour with
		// this matrix reproduces facePath shifted to the origin.
		matrix.preRotate(faceInfo.rotationZ, originalBounds.centerX(), originalBounds.centerY());
		matrix.postTranslate(-pathRect.left, -pathRect.top);

		pathRect.setEmpty();
		facePath.computeBounds(pathRect, true);

		Log.d(tag, "getBitmapCropFrom: "+pathRect.left+"-"+pathRect.top+"  "+pathRect.width()+"-"+pathRect.height());

		Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		contourPaint.setColor(Color.BLACK);

		// Width and height are truncated to whole pixels.
		Bitmap newBitmap = Bitmap.createBitmap((int) pathRect.width(), (int) pathRect.height(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.TRANSPARENT);

		Path maskPath = new Path(faceInfo.pathContour);
		maskPath.transform(matrix);

		//soft edge for the face mask
		contourPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));

		//draw blurred face mask
		canvas.drawPath(maskPath, contourPaint);

		//draw BITMAP
		contourPaint.setMaskFilter(null);
		// SRC_IN keeps src pixels only where the blurred mask already has alpha, scaled by it, so
		// everything outside the face stays transparent and the edge fades; the mask therefore has
		// to be drawn first.
		contourPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, matrix, contourPaint);


		return newBitmap;
	}

	/**
	 * Does nothing when there is no dialog or it is already closed, so both the success and
	 * failure paths may call it.
	 */
	private void dismissProgress()
	{
		if (progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private void loadInterstitialAd()
	{
		// Loaded only from onCreate. The full-screen callback runs handlePendingAction whether the
		// ad is dismissed or fails to show, then clears the reference, so each loaded ad is shown
		// at most once and later actions run without one.
		InterstitialAd.load(this, getString(R.string.admob_mediation_interstitial_save)
				, AdHelper.createAdRequest(), new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						super.onAdFailedToLoad(adError);
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						super.onAdLoaded(ad);
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								super.onAdDismissedFullScreenContent();

								handlePendingAction();

								interstitialAd = null;
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								super.onAdFailedToShowFullScreenContent(adError);

								handlePendingAction();

								interstitialAd = null;
							}
						});
					}
				});
	}

	private void loadNativeAd()
	{
		AdLoader.Builder builder =
				new AdLoader.Builder(this, getString(R.string.admob_native_banner_3));
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd ad) {
						nativeAd = ad;
						showNativeAd(nativeAd);

						// The ad can arrive after the activity is gone. In that case it is still
						// shown, then destroyed.
						if (isDestroyed())
							nativeAd.destroy();
					}
				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						super.onAdFailedToLoad(adError);
					}
				})
				.withNativeAdOptions(new NativeAdOptions.Builder()
						.build());

		AdLoader adLoader = builder.build();
		adLoader.loadAd(AdHelper.createAdRequest());
	}

	private void showProgress(int textId)
	{
		// Not cancelable, so the user waits until the detection listeners call dismissProgress;
		// each call creates a new dialog and overwrites the field.
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(textId));
		progressDialog.show();
	}

	private void requestPendingAction()
	{
		// With an ad loaded the action waits until the ad closes; otherwise it runs now.
		if (interstitialAd !=null)
			interstitialAd.show(this);
		else
			handlePendingAction();
	}



	public void goBack(View v)
	{
		pendingAction = Action.EXIT_ACTIVITY;
		requestPendingAction();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other result codes, or request codes other than these two, leave both slots unchanged.
		if (resultCode == RESULT_OK) {
			Uri resultUri = null;
			if(requestCode == 665)
			{
				// This request code takes the Uri from the returned Intent; requireNonNull throws
				// if the Intent is null.
				resultUri = Objects.requireNonNull(data).getData();
			}
			else if(requestCode == 45785)
			{
				// This request code gets no Uri back and reads the image from the file path kept
				// in BitmapUtils.capturedImagePath.
				resultUri = Uri.fromFile(new File(BitmapUtils.capturedImagePath));
			}

			if(resultUri!=null)
			{
				// The new FaceData replaces the slot's old one, so the earlier face is dropped
				// even if detection on the new image then fails.
				boolean isFace1 = pickFirstFace;

				showProgress(R.string.loading_image_for_face);

				FaceData faceData;
				if (isFace1) {
					faceData = new FaceData();
					firstFace = faceData;
				}
				else {
					faceData = new FaceData();
					secondFace = faceData;
				}

				faceData.bitmapUri = resultUri;

				extractFaces(faceData, isFace1);


			}
		}

	}

	@Override
	public void onBackPressed() {
		// Same as goBack: the back press passes through the interstitial before the activity
		// finishes.
		pendingAction = Action.EXIT_ACTIVITY;
		requestPendingAction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.applySavedLocale(getApplicationContext(), this);
		super.onCreate(savedInstanceState);

		binding = FaceSwapBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		loadNativeAd();
		loadInterstitialAd();


		binding.btnSaveOutput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (swappedBitmap != null)
				new SaveImageTask(FaceSwapActivity.this, false, "Face_Swap", new MediaSaveListener() {
					@Override
					public void onMediaSaved(Uri uri, String path) {
						// onMediaSaved is routed through runOnUiThread so the ad, the message
						// dialog and finish run on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pendingAction = Action.IMAGE_SAVED;
								requestPendingAction();
							}
						});
					}
				}).execute(swappedBitmap);

			}
		});

		binding.btnRefineImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only null checks here; swapFaces and switchInputFaces also test completeness of
				// the faces.
				if (firstFace !=null && secondFace !=null)
				{
					pendingAction = Action.EDIT;
					requestPendingAction();
				}
			}
		});

		binding.btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the input controls; swappedBitmap is kept, so saving it remains
				// possible.
				binding.outputPreviewLayout.setVisibility(View.GONE);
				binding.controlLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Releases the native ad; one that arrives after destruction is destroyed in its load
		// listener instead.
		destroyNativeAd();
		super.onDestroy();
	}

	public void showHelp(View v)
	{
		GradientDialogs.showHelpVideoDialog(this, "t=3m36s");
	}

	public void startGallery(View view)
	{
		// A view matching neither pair leaves pickFirstFace as it was.
		if (view.equals(binding.btnFaceFrom) || view.equals(binding.addImageLayoutFrom))
			pickFirstFace = true;
		else if (view.equals(binding.btnFaceTo) || view.equals(binding.addImageLayoutTo))
			pickFirstFace = false;


		GradientDialogs.showImageSourceDialog(FaceSwapActivity.this);
	}

    public void swapFaces(View v)
    {
		if (!v.isEnabled())
			return;

		// Needs the first face's cut-out bitmap and the second face's contour.
		if (firstFace !=null && secondFace !=null && firstFace.allDataSet && secondFace.pathContour!=null)
		{
			// setRotate without a pivot rotates about (0, 0), but only the width and height of the
			// resulting bounds are used, and those don't depend on the pivot. Example: upright
			// target bounds of 120x150 with a 100x130 face bitmap give scaleX 1.2 and scaleY about
			// 1.15.
			Path straightFaceToContour = new Path(secondFace.pathContour);
			Matrix rotateFaceToMatrix = new Matrix();
			rotateFaceToMatrix.setRotate(secondFace.rotationZ);
			straightFaceToContour.transform(rotateFaceToMatrix);

			RectF faceToBounds = new RectF();
			RectF faceToOrigBounds = new RectF();
			RectF faceFromBounds = new RectF(0, 0, firstFace.faceBitmap.getWidth(), firstFace.faceBitmap.getHeight());
			straightFaceToContour.computeBounds(faceToBounds, true);
			float scaleX = faceToBounds.width()/faceFromBounds.width();
			float scaleY = faceToBounds.height()/ faceFromBounds.height();

			// Bounds of the unrotated target contour; their centre is where the face is placed.
			new Path(secondFace.pathContour).computeBounds(faceToOrigBounds, true);

			Log.d(tag, "swapFaces: FaceTo Straight "+faceToBounds.toString());
			Log.d(tag, "swapFaces: FaceTo Original "+faceToOrigBounds.toString());

			try {
				// If the target photo cannot be decoded, the exception is only logged and no
				// output is shown.
				Bitmap bitmapFaceTo = BitmapUtils.getBitmapFromUri(FaceSwapActivity.this, secondFace.bitmapUri);

				swappedBitmap = Bitmap.createBitmap(bitmapFaceTo.getWidth(), bitmapFaceTo.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(swappedBitmap);

				// The target photo is drawn first; the face bitmap's own transparent edge lets it
				// blend over this background.
				canvas.drawBitmap(bitmapFaceTo, 0, 0, null); //draw background

				rotateFaceToMatrix.reset();

				// Order matters. The translate centres the face bitmap on the second face's
				// original centre. The scale then resizes the upright face, and the rotation applies
				// the second face's tilt, both about that centre. For example, centre (400, 300) with
				// a 100x130 bitmap gives a translate of (350, 235).
				rotateFaceToMatrix.preTranslate(faceToOrigBounds.centerX() - firstFace.faceBitmap.getWidth()/2.0f, faceToOrigBounds.centerY() - firstFace.faceBitmap.getHeight()/2.0f);
				rotateFaceToMatrix.postScale(scaleX, scaleY, faceToOrigBounds.centerX(), faceToOrigBounds.centerY());
				rotateFaceToMatrix.postRotate(-secondFace.rotationZ, faceToOrigBounds.centerX(), faceToOrigBounds.centerY());

				//draw bitmap according to its CONTOUR
				canvas.drawBitmap(firstFace.faceBitmap, rotateFaceToMatrix, null);

				binding.imageViewSwappedOutput.setImageBitmap(swappedBitmap);

				// Swaps the controls for the preview; btnCancel reverses this.
				binding.controlLayout.setVisibility(View.GONE);
				binding.outputPreviewLayout.setVisibility(View.VISIBLE);

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
    }

    public void switchInputFaces(View v)
    {
        // tempFace holds a copy of the first face because firstFace is overwritten before
        // secondFace is filled; both FaceData objects keep their identity and only their contents
        // move.
        FaceData tempFace;
        if (firstFace !=null && secondFace !=null && firstFace.allDataSet && secondFace.allDataSet)
        {
            //swap data
            tempFace = new FaceData();
            tempFace.copyFrom(firstFace);

            firstFace.copyFrom(secondFace);

            secondFace.copyFrom(tempFace);

            binding.imageViewFaceFromPhoto.setImageURI(firstFace.bitmapUri);
            binding.imageViewFaceToPhoto.setImageURI(secondFace.bitmapUri);
        }

    }



}
