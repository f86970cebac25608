/*
 * Shows a crop screen for one image, loaded in onCreate either from a file path (the "image"
 * extra) or from a content Uri (the "image_uri" extra) and wrapped in a CropView that is added to
 * the layout. The rotate and flip buttons change the CropView and force a redraw. Done stores the
 * crop in AppUtils.croppedBitmap and returns RESULT_OK, while cancel returns RESULT_CANCELED and
 * stores nothing.
 */
package com.galnotor.photocutpaste;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galnotor.photocutpaste.main_editor.views.CropView;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;

import java.io.IOException;

/**
 * Crop screen for a single image. The cropped bitmap goes back to the caller through the static
 * AppUtils.croppedBitmap field, not through the result Intent.
 */
public class EffectNCropActivity extends AppCompatActivity {

	private CropView cropView;
	private String imagePath;
	private ProgressDialog progressDialog;

	public void cancel(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	public void doneCropping(View v)
	{
		Log.d("PHOTO_CUT", "doneCropping: ");
		// The dialog is shown and dismissed within the same main-thread call, so the crop itself
		// runs synchronously here.
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setTitle(getString(R.string.croping_image));
		progressDialog.setCancelable(true);
		progressDialog.show();


		// The result Intent below carries no extras, so a caller that gets RESULT_OK must read the
		// cropped bitmap from AppUtils.croppedBitmap.
		AppUtils.croppedBitmap = cropView.getCroppedBitmap();
		cropView.getCroppedImageInfo();
		progressDialog.dismiss();

		setResult(RESULT_OK, new Intent());
		finish();
	}

	public void flipHorizontal(View v)
	{
		cropView.flipHorizontal();
		cropView.invalidate();
	}

	public void flipVertical(View v)
	{
		cropView.flipVertical();
		cropView.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate and setContentView, so it takes effect ahead of any layout
		// inflation.
		AppUtils.applySavedLocale(getApplicationContext(), this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_layout);

		Log.d("PHOTO_CUT", "onCreate: EffectNCropActivity "+savedInstanceState);

		// When both extras are present the file path wins and "image_uri" is ignored; a null or
		// empty path leaves cropView unset.
		if(getIntent().hasExtra("image"))
		{
			imagePath = getIntent().getStringExtra("image");
			if(imagePath!=null && imagePath.length()>0)
			{
				// On a failed decode the activity finishes and returns before the layout is
				// touched, so no CropView is added.
				Bitmap bitmap = BitmapUtils.decodeRotatedBitmap(getApplicationContext(), imagePath);
				if(bitmap==null)
				{
					Toast.makeText(getApplicationContext(), R.string.error_image_not_fetched, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				cropView = new CropView(this, bitmap);
			}
		}
		else if(getIntent().hasExtra("image_uri"))
		{
			Uri imageUri = getIntent().getParcelableExtra("image_uri");

			try {
				// An IOException from the Uri load is handled like a failed decode above: toast,
				// finish, return.
				Bitmap bitmap = BitmapUtils.getBitmapFromUri(this, imageUri);
				cropView = new CropView(this, bitmap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e("PHOTO_CUT", "onCreate: Exception while loading bitmap from URI  " +e);
				Toast.makeText(getApplicationContext(), R.string.error_image_not_fetched, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}

		LinearLayout container = findViewById(R.id.cropViewLayout);
		container.addView(cropView);

		cropView.refreshCropRect();

	}

	public void rotateLeft(View v)
	{
		// Each transform is followed by invalidate so the view redraws with the new orientation.
		cropView.rotateLeft();
		cropView.invalidate();
	}

	public void rotateRight(View v)
	{
		cropView.rotateRight();
		cropView.invalidate();
	}
}
