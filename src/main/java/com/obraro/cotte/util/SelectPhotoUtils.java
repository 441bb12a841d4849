/*
 * Shows a full-screen popup offering gallery or camera, then starts the matching intent for a
 * result through the fragment if one was given, otherwise through the context cast to an Activity.
 * For the camera it first picks an output file and remembers its path and Uri, which the caller
 * reads back with getFilePath or getImgUri once the result arrives. getUrl separately downsamples
 * an image file and saves it as a JPEG.
 */
package com.obraro.cotte.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obraro.cotte.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选择照片: 弹框选拍照或图库, 结果由fragment(为null时由Activity)的onActivityResult收到
 */
public class SelectPhotoUtils {
	/**
	 * When fragment is null, this context must be an Activity, because startForResult casts it.
	 */
	private Context context;
	private Fragment fragment;
	private int pickCode, cameraCode;
	private String filePath;
	private Uri imgUri;
	private PopupWindow popupWindow;

	/**
	 * @param pickCode 图库选图的请求码
	 * @param cameraCode 拍照的请求码
	 */
	public SelectPhotoUtils(Context context, Fragment fragment, View view, int pickCode, int cameraCode) {
		this.context = context;
		this.fragment = fragment;
		this.pickCode = pickCode;
		this.cameraCode = cameraCode;
	}

	/**
	 * 弹出选择照片框
	 */
	public void ShowPop1(View v) {
		View showView = LayoutInflater.from(context).inflate(R.layout.pw_select_photo1, null);
		popupWindow = new PopupWindow(showView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button closes the popup first; tv_cancle matches neither branch, so it
				// only closes it.
				popupWindow.dismiss();
				if (v.getId() == R.id.tv_picture) {// 图库选取
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startForResult(intent, pickCode);
				} else if (v.getId() == R.id.tv_take_photo) {// 拍照, 照片存到filePath
					File dir = new File(Environment.getExternalStorageDirectory(),
							AliTailorClientConstants.ALITAIL_FOLDER + File.separator + "images");
					dir.mkdirs();
					File file = new File(dir, System.currentTimeMillis() + ".jpg");
					// Each camera tap makes a new timestamped file and overwrites filePath and
					// imgUri, so read them before opening the popup again.
					filePath = file.getPath();
					imgUri = Uri.fromFile(file);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera writes the photo to this file, so the result
					// intent need not carry image data.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					startForResult(intent, cameraCode);
				}
			}
		};
		showView.findViewById(R.id.tv_picture).setOnClickListener(listener);
		showView.findViewById(R.id.tv_take_photo).setOnClickListener(listener);
		showView.findViewById(R.id.tv_cancle).setOnClickListener(listener);
		// Sets a transparent background; PopupWindow on older Android releases needs one for
		// back-key and outside-touch dismissal.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private void startForResult(Intent intent, int requestCode) {
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	/** 拍照的文件路径 */
	public String getFilePath() {
		return filePath;
	}

	public Uri getImgUri() {
		return imgUri;
	}

	/**
	 * 把filePath的图片压缩(边长不超过1024左右)后存为path/name, 返回新文件路径; 压缩失败时返回原路径
	 */
	public String getUrl(Context context, String path, String filePath, String name) {
		// The parameters filePath and context shadow the fields, and only the arguments are used.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			// The first pass reads only the size. A 4000x3000 image gives 4000/1024 = 3, and the
			// decoder may round the sample size down to a power of two, giving 2000x1500.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1024);
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
			File file = new File(path, name);
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			// Any failure, including a null bitmap from an undecodable file, returns the source
			// path unchanged.
			return filePath;
		}
	}
}
