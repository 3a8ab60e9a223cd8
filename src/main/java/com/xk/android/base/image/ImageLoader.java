/*
 * Loads images from the network off the main thread and sets them on image views. Each image is
 * kept in a cache folder of the given name, so it is fetched once. A view bound again to another
 * address before its image arrives only gets the image of its latest address.
 */
package com.xk.android.base.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.xk.android.base.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageLoader {
	private File cacheDir;

	public ImageLoader(Context context, String name) {
		cacheDir = new File(context.getCacheDir(), name);
		cacheDir.mkdirs();
	}

	/**
	 * Shows the placeholder drawable first, unless it is -1, then the image once it is loaded.
	 */
	@SuppressLint("StaticFieldLeak")
	public void displayImage(final String url, final ImageView imageView, int placeholderRes) {
		if (placeholderRes != -1) {
			imageView.setImageResource(placeholderRes);
		}
		imageView.setTag(url);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return load(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap load(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				IoUtil.copyStream(in, out);
				out.close();
				in.close();
			} catch (IOException e) {
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
