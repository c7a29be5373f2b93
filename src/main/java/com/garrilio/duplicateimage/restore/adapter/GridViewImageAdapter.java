/*
 * Builds each folder cell of a grid. For the folder at a position, it shows up to six preview
 * thumbnails, the folder name and the folder's image count. Folder order and contents come from
 * the static FilesCollecter.hashMapKeys list and organizedByFolder map, so both must be filled
 * before the grid asks for views. Each thumbnail's side is derived from SquareImageView.cellWidth
 * and stored in the static imagesize. detectImageScaleRatio reads imagesize to pick a downsampling
 * factor, and decodeImageForPreview hands the file to the shared Universal Image Loader singleton
 * for loading.
 */
package com.garrilio.duplicateimage.restore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilio.duplicateimage.restore.R;
import com.garrilio.duplicateimage.restore.utils.FilesCollecter;
import com.garrilio.duplicateimage.restore.views.SquareImageView;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 *	The Adapter for creating a folder item in the main activity
 * */
@SuppressWarnings({ "deprecation"})
public class GridViewImageAdapter extends BaseAdapter {
	ImageLoaderConfiguration config;
	ImageLoader imageLoader = ImageLoader.getInstance();
	// Static so the static detectImageScaleRatio can read it; it is rewritten on every getView
	// call and stays 0 until the first one.
	static int imagesize;
	File cacheDir;
	private Context context;


	public GridViewImageAdapter(Context c){
		context = c;
		cacheDir = StorageUtils.getCacheDirectory(context);

		// The memory cache is an LRU capped at 2 MB (1024*1024*2 bytes), and the disk cache is
		// capped at 50 MB or 100 files; denyCacheImageMultipleSizesInMemory keeps only one decoded
		// size per URI in memory.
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
		return FilesCollecter.organizedByFolder.size();
	}

	@Override
	public Object getItem(int location) {
		return FilesCollecter.organizedByFolder.get(location);
	}

	@Override
	public long getItemId(int location) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		// A recycled cell keeps whatever its previous position showed, so every view below is
		// reset explicitly for the new position.
		if ( convertView==null ) {
			LayoutInflater inflater = (LayoutInflater) context .getSystemService(context.LAYOUT_INFLATER_SERVICE);
		    grid = inflater.inflate(R.layout.gridviewlayout, parent, false);
		} else {
			grid = convertView;
		}
		ImageView imageview1 = grid.findViewById(R.id.grid_item_image1);
		ImageView imageview2 = grid.findViewById(R.id.grid_item_image2);
		ImageView imageview3 = grid.findViewById(R.id.grid_item_image3);
		ImageView imageview4 = grid.findViewById(R.id.grid_item_image4);
		ImageView imageview5 = grid.findViewById(R.id.grid_item_image5);
		ImageView imageview6 = grid.findViewById(R.id.grid_item_image6);

		TextView foldertitletext = grid.findViewById(R.id.foldertitle);
		TextView foldertotaltext = grid.findViewById(R.id.foldertotal);
		// Example: a cellWidth of 300 gives 300/2 - 300/5 = 150 - 60 = 90 pixels for each of the
		// six square thumbnails.
		imagesize = (SquareImageView.cellWidth/2)-(SquareImageView.cellWidth/5);
		imageview1.getLayoutParams().height = imagesize;
		imageview2.getLayoutParams().height = imagesize;
		imageview3.getLayoutParams().height = imagesize;
		imageview4.getLayoutParams().height = imagesize;
		imageview5.getLayoutParams().height = imagesize;
		imageview6.getLayoutParams().height = imagesize;
		imageview1.getLayoutParams().width = imagesize;
		imageview2.getLayoutParams().width = imagesize;
		imageview3.getLayoutParams().width = imagesize;
		imageview4.getLayoutParams().width = imagesize;
		imageview5.getLayoutParams().width = imagesize;
		imageview6.getLayoutParams().width = imagesize;
		// The folder key is found by position in hashMapKeys and then looked up in
		// organizedByFolder; its size decides how many of the six slots get a real image.
		int mCountimages = FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(position)).size();



		// Slots beyond the image count get the noimg placeholder. For example, a folder of 4 files
		// fills slots 1 to 4 and blanks slots 5 and 6, which also clears images left on a recycled
		// cell.
		if ( mCountimages >= 1 ) {
			decodeImageForPreview(FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(position)).get(0), imageview1);
		} else  {
			imageview1.setImageResource(R.drawable.noimg);
		}
		if ( mCountimages >= 2 ) {
			decodeImageForPreview(FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(position)).get(1), imageview2);
		} else  {
			imageview2.setImageResource(R.drawable.noimg);
		}
		if ( mCountimages >= 3 ) {
			decodeImageForPreview(FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(position)).get(2), imageview3);
		} else  {
			imageview3.setImageResource(R.drawable.noimg);
		}
		if ( mCountimages >= 4 ) {
			decodeImageForPreview(FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(position)).get(3), imageview4);
		} else  {
			imageview4.setImageResource(R.drawable.noimg);
		}
		if ( mCountimages >= 5 ) {
			decodeImageForPreview(FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(position)).get(4), imageview5);
		} else  {
			imageview5.setImageResource(R.drawable.noimg);
		}
		if ( mCountimages >= 6 ) {
			decodeImageForPreview(FilesCollecter.organizedByFolder.get(FilesCollecter.hashMapKeys.get(position)).get(5), imageview6);
		} else  {
			imageview6.setImageResource(R.drawable.noimg);
		}

		String albm = FilesCollecter.hashMapKeys.get(position).toString();
		foldertotaltext.setText(Integer.toString(mCountimages));
		foldertitletext.setText(albm);
		return grid;
	}

	// Decodes only the bounds (inJustDecodeBounds) and divides the longer side by imagesize with
	// integer division. Example: 4000x3000 with imagesize 90 gives 4000/90 = 44. Any exception,
	// such as division by zero while imagesize is still 0 or an unopenable file, is printed and 0
	// is returned.
	public static int detectImageScaleRatio(File filename) {
		int inSampleSize = 0;
	    try {
			FileInputStream fis = new FileInputStream(filename);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
		    if (o.outHeight >= o.outWidth) {

		    	inSampleSize = (int) Math.floor(o.outHeight / imagesize);
		    }
		    else {
		    	inSampleSize = (int) Math.floor(o.outWidth / imagesize);
		    }

		} catch (Exception e) {
			e.printStackTrace();
		}

		return inSampleSize;
	}

	public void decodeImageForPreview(File filename,ImageView imageview_icon) {
		try {
			// If the file can't be opened, the exception skips displayImage and the view shows the
			// error image instead of the one it showed before.
			FileInputStream fis = new FileInputStream(filename);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving bitmap
			// memory but dropping alpha.
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inSampleSize = detectImageScaleRatio(filename);
			String finalUri = Uri.decode(filename.toURI().toString().replace("file:/", "file:///"));
			// Shows loading_holder until the bitmap arrives and loading_error for an empty URI or
			// a failed load.
			imageLoader.displayImage(finalUri, imageview_icon, new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_holder)
			.showImageForEmptyUri(R.drawable.loading_error)
			.showImageOnFail(R.drawable.loading_error)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.decodingOptions(o)
			.build());
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Cancels any load still bound to this view, so it cannot later overwrite the error
			// image.
			imageLoader.cancelDisplayTask(imageview_icon);
			imageview_icon.setImageResource(R.drawable.loading_error);
		}
	}
}
