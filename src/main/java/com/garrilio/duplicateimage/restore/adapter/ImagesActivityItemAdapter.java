/*
 * Supplies the image cells for one folder, chosen by folderPosition in the shared FilesCollecter
 * data. Cells whose positions are in ImageViewerActivity.selectedImagePosition get a selected
 * background and a visible checkmark. Each getView also recomputes the folder's file count and
 * total byte size into public static fields that other code can read. Thumbnails go through the
 * shared Universal Image Loader, with a downsampling factor derived from
 * ImagesHeightAdjuster.CellWidth.
 */
package com.garrilio.duplicateimage.restore.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrilio.duplicateimage.restore.ImageViewerActivity;
import com.garrilio.duplicateimage.restore.R;
import com.garrilio.duplicateimage.restore.utils.FilesCollecter;
import com.garrilio.duplicateimage.restore.utils.ImagesHeightAdjuster;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * The Adapter for creating an item in the second activity,
 * 	providing the folder images
 * */
public class ImagesActivityItemAdapter extends BaseAdapter {
	Context context;
	int folderPosition;
	/**
	 * These statics are rewritten on every getView call. ttl is the folder's file count, mkstotal
	 * is the sum of File.length() over those files (0 for a missing file), and mkssize is the last
	 * file's length.
	 */
	public static int ttl=0;
	public static long mkstotal=0;
	public static long mkssize=0;
	ImageLoaderConfiguration config;
	ImageLoader imageLoader = ImageLoader.getInstance();
	File cacheDir;
	Activity imgActivity;
	// Constructor
	public ImagesActivityItemAdapter(Context c, int folderPosition) {
		context = c;
		this.folderPosition = folderPosition;
		cacheDir = StorageUtils.getCacheDirectory(context);
		// Uses the same limits as the folder grid adapter: a 2 MB LRU in memory, and 50 MB or 100
		// files on disk.
		config = new ImageLoaderConfiguration.Builder(context)
		              .denyCacheImageMultipleSizesInMemory()
		              .memoryCache(new LruMemoryCache(1024 * 1024 * 2))
		              .memoryCacheSize(1024 * 1024 * 2)
		              .diskCacheSize(1024 * 1024 * 50)
		              .diskCacheFileCount(100)
		              .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		              .build();
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys
				.get(folderPosition)).size();
	}

	@Override
	public Object getItem(int position) {
		return FilesCollecter.organizedByFolder.get(
				FilesCollecter.hashMapKeys.get(folderPosition)).get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			grid = inflater.inflate(R.layout.image_grid_item, parent, false);
		} else {
			grid = convertView;
		}
		ImageView imageview_photo= grid
				.findViewById(R.id.imagepreview);
		ImageView imageview_photo_select = grid.findViewById(R.id.imagepreviewselect);
		 // The checkmark drawable is set only above API 22 (LOLLIPOP_MR1); on older versions the
		 // layout's own image stays.
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
		                imageview_photo_select.setImageResource(R.drawable.checkmarkbutton);
		
		 }

		// Reset first because mkstotal is static and accumulated below. Example: files of 1200 and
		// 800 bytes leave ttl 2, mkssize 800 and mkstotal 2000.
		mkstotal=0;
		ttl =FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(folderPosition)).size();
		for(int z=0;z<ttl;z++){
		mkssize =FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(folderPosition)).get(z).length();
		mkstotal+=mkssize;
		}

		ImagesHeightAdjuster imgitembackground=grid.findViewById(R.id.imgitembackground);
		
		// Both branches set the background and the checkmark visibility, so a recycled cell never
		// keeps the selection look of its previous position.
		if (ImageViewerActivity.selectedImagePosition.contains(position)) {
			imgitembackground.setBackgroundResource(R.drawable.gridviewitemselected);
			imageview_photo_select.setVisibility(View.VISIBLE);

		}else{
			imgitembackground.setBackgroundResource(R.drawable.gridviewitemnotselected);
			imageview_photo_select.setVisibility(View.GONE);

		}

		// The first call loads with custom decoding options; the next lines request the same URI
		// for the same view with the default options from the configuration (createSimple).
		decodeImageForPreview(position,imageview_photo);
		String finalUri = Uri.decode(FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(folderPosition)).get(position).toURI().toString().replace("file:/", "file:///"));
        imageLoader.displayImage(finalUri, imageview_photo);

		return grid;
	}


	// Detecting the ratio so it can be used as the inSampleSize value
	public static int detectImageScaleRatio(File filename) {
		// Divides the longer side, taken from a bounds-only decode, by
		// ImagesHeightAdjuster.CellWidth; for example, 3000x4000 with a CellWidth of 250 gives
		// 4000/250 = 16. Any exception, including a zero CellWidth, is printed and 0 is returned.
		int inSampleSize = 0;
	    try {
			FileInputStream fis = new FileInputStream(filename);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			if (o.outHeight >= o.outWidth) {
		    	inSampleSize = (int) Math.floor(o.outHeight / ImagesHeightAdjuster.CellWidth);
		    }
		    else {
		    	inSampleSize = (int) Math.floor(o.outWidth / ImagesHeightAdjuster.CellWidth);
		    }

		} catch (Exception e) {
			e.printStackTrace();
		}

		return inSampleSize;
	}

	public void decodeImageForPreview(int position, ImageView imageview_photo) {
		// position must be below getCount(). Opening the stream makes an unopenable file throw
		// before displayImage, so the error image replaces whatever the view showed.
		File filename = FilesCollecter.organizedByFolder.get(
				FilesCollecter.hashMapKeys.get(folderPosition)).get(position);
		try {
			FileInputStream fis = new FileInputStream(filename);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inSampleSize = detectImageScaleRatio(filename);
			String finalUri = Uri.decode(filename.toURI().toString().replace("file:/", "file:///"));
			imageLoader.displayImage(finalUri, imageview_photo, new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_holder)
			.showImageForEmptyUri(R.drawable.loading_error)
			.showImageOnFail(R.drawable.loading_error)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.decodingOptions(o)
			.build());
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
			imageLoader.cancelDisplayTask(imageview_photo);
			imageview_photo.setImageResource(R.drawable.loading_error);
		}
	}
}
