/*
 * Shows a downsampled copy of the source image, lets the user turn it, then crops and writes it
 * where the caller asked. onCreate decodes the "cropImage" Uri into the bitmap field and reads the
 * output Uri; if either is missing it cancels at once. Each rotation replaces the held bitmap, so
 * crop and save always work on the image as last turned. Save and discard both end the activity
 * with a result.
 */
package com.evnotro.jimi.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a photo for the photo actions of BaseActivity. It shows the image from the "cropImage"
 * Uri, which can be turned left or right; save cuts the largest centred area of the aspect
 * aspectX:aspectY, scales it to outputX x outputY (with "scale"; enlarging only with
 * "scaleUpIfNeeded"), writes it to the MediaStore.EXTRA_OUTPUT Uri and returns RESULT_OK. Discard
 * returns RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {
	/** Longest side of the image held for cropping. */
	private static final int MAX_SIDE = 1024;

	/**
	 * The image being edited, at most MAX_SIDE on its longest side; each rotation replaces it with
	 * a turned copy.
	 */
	private Bitmap bitmap;
	private ImageView imageView;
	private Uri saveUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		imageView = (ImageView) findViewById(R.id.image);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);

		Intent intent = getIntent();
		saveUri = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Uri source = (Uri) intent.getParcelableExtra("cropImage");
		bitmap = source == null ? null : decode(source);
		// Cancelling before setImageBitmap and returning keeps rotate and crop from ever running
		// on a null bitmap or writing to a null Uri.
		if (bitmap == null || saveUri == null) {
			Logger.jimi().w("CropImage", "No image to crop: " + source);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
	}

	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size without allocating pixels; the stream is then
			// reopened because decoding used it up.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// The sample doubles until the longest side fits: for 3000x2000, 3000/1 and 3000/2 are
			// above 1024 but 3000/4 = 750 is not, so sample is 4 and the image decodes at about
			// 750x500.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap result = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return result;
		} catch (Exception e) {
			Logger.jimi().e("CropImage", "Cannot read " + uri, e);
			return null;
		}
	}

	private void rotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering smooths the turned pixels; a 90-degree turn swaps width and height, so a
		// 750x500 image becomes 500x750.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * The centred crop of the asked aspect, scaled to the asked output size.
	 */
	Bitmap crop() {
		Intent intent = getIntent();
		int aspectX = intent.getIntExtra("aspectX", 0);
		int aspectY = intent.getIntExtra("aspectY", 0);
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		boolean scale = intent.getBooleanExtra("scale", true);
		boolean scaleUp = intent.getBooleanExtra("scaleUpIfNeeded", false);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// Whichever side is too long for the aspect is cut down: for 800x600 with aspect 1:1,
			// 800 > 600, so width becomes 600. Integer division rounds the cut side down.
			if (width * aspectY > height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		// Centring the cut: for 800x600 cut to 600x600 the left edge is (800-600)/2 = 100 and the
		// top edge 0.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height);
		// Scaling needs both output sides set, and unless scaleUp is on, at least one side must
		// shrink: a 600x600 cut with output 200x200 is scaled, with output 1000x1000 it stays
		// 600x600.
		if (scale && outputX > 0 && outputY > 0 && (scaleUp || outputX < width || outputY < height)) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		return cropped;
	}

	private void save() {
		try {
			OutputStream out = getContentResolver().openOutputStream(saveUri);
			crop().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The caller gets the output Uri back as the result's data.
			setResult(RESULT_OK, new Intent().setData(saveUri));
		} catch (Exception e) {
			Logger.jimi().e("CropImage", "Cannot write " + saveUri, e);
			setResult(RESULT_CANCELED);
		}
		// The activity closes whether the write worked or not; only the result code tells the two
		// apart.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateLeft:
			rotate(-90);
			break;
		case R.id.rotateRight:
			rotate(90);
			break;
		case R.id.save:
			save();
			break;
		case R.id.discard:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
