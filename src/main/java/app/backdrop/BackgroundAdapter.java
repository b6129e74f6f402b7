/*
 * Loads every image file in the "back" assets folder and serves the images as thumbnails to a list
 * or grid widget. The constructor reads and decodes them all up front, and BackgroundItem scales
 * each one to 300 by 300 pixels. After that, getView only binds a ready bitmap to a recycled row
 * view. Each item keeps its asset path so callers can look it up later.
 */
package app.backdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalbenor.picture3dmaker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends BaseAdapter {

	public Context context;

	/**
	 * Filled once by the constructor, in the order the assets are listed; the positions given to
	 * getItem and getView index straight into it.
	 */
	public List<BackgroundItem> items = new ArrayList<BackgroundItem>();

	public BackgroundAdapter(Context context) {
		this.context = context;

		String files[] = null;
		try {
			files = context.getAssets().list("back");
			for(String file: files){
				// The path is relative to the assets root, so it can be opened again later through
				// the same AssetManager.
				String imgPath = "back/" + file;
				InputStream stream = context.getAssets().open(imgPath);
				items.add(new BackgroundItem(
						"",
						imgPath,
						BitmapFactory.decodeStream(stream)
				));
				stream.close();
			}

		} catch (IOException e) {
		}
	}

	@Override
	public int getCount() {
		if(items!=null){
			return items.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ItemHolder holder = null;
		// convertView is null when no recycled row is available; a new row is then inflated and
		// its ImageView is cached in the tag, so reused rows skip findViewById.
		if(v==null){
			holder = new ItemHolder();
            LayoutInflater li = LayoutInflater.from(context);
			v = li.inflate(R.layout.backdrop_layout, null);

			holder.imageView = (ImageView)v.findViewById(R.id.back_image);
			v.setTag(holder);
		}else {
			holder = (ItemHolder)v.getTag();
		}
		BackgroundItem item = items.get(position);
		holder.imageView.setImageBitmap(item.getBitmap());
		return v;
	}

	class ItemHolder{
		public ImageView imageView;
	}

	public static class BackgroundItem{

		public String path;
		public String title;
        public Bitmap bitmap;

		public BackgroundItem(String title, String path, Bitmap bitmap) {
			this.path = path;
			this.title = title;
			// Scaled to a fixed 300x300 without filtering and ignoring the aspect ratio, so a
			// 600x400 source also becomes 300x300.
			this.bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, false);
		}

		public String getPath() {
			return path;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
	}

}
