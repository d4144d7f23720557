// Stand-in for the multi-image-selector library's picker (me.nereo.multi_image_selector.MultiImageSelectorActivity),
// which no registry serves. Views are built in code (no resources): a title bar with a 完成 button and a grid of
// the pictures in MediaStore.Images (newest first; the path is the DATA column). A tap ticks or unticks a picture,
// up to the extra "max_select_count" (default 9); 完成 returns the ticked paths, in the order ticked, as an
// ArrayList<String> under "select_result" with RESULT_OK. Back returns RESULT_CANCELED.
// The callers pass "show_camera" false and "select_count_mode" 1 (several pictures); no camera cell is offered.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads every image path from MediaStore once, in onCreate, before any view exists, so the choice
 * between the grid and the 没有图片 text is made only then and the list does not refresh while the
 * screen is open. The selected list is shared by the tap handler, the badge (its index plus one)
 * and the done button, and both views are redrawn after each accepted tap. Thumbnails are decoded
 * one at a time on a background thread. Each decode doubles the sample size while both halved
 * sides would still be at least a third of the screen width. The result is cached (60 entries) and
 * set on the main thread only if the recycled view's tag still names that path. onDestroy stops
 * pending decodes.
 */
public class MultiImageSelectorActivity extends Activity {

	private static final String EXTRA_SELECT_COUNT = "max_select_count";
	private static final String EXTRA_RESULT = "select_result";

	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int maxCount;
	private int cell;
	private Button doneButton;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		cell = getResources().getDisplayMetrics().widthPixels / 3;
		loadImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(33, 33, 33));
		int pad = dp(8);
		bar.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra(EXTRA_RESULT, selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		bar.addView(doneButton);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有图片");
			empty.setTextColor(Color.GRAY);
			empty.setGravity(Gravity.CENTER);
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			GridView grid = new GridView(this);
			grid.setNumColumns(3);
			adapter = new ImageAdapter();
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					toggle(images.get(position));
				}
			});
			root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(root);
		refreshDone();
	}

	@Override
	protected void onDestroy() {
		decoder.shutdownNow();
		super.onDestroy();
	}

	private void loadImages() {
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				String path = c.getString(0);
				if (path != null) {
					images.add(path);
				}
			}
		} finally {
			c.close();
		}
	}

	private void toggle(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		refreshDone();
	}

	private void refreshDone() {
		doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
		doneButton.setEnabled(!selected.isEmpty());
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout item = (FrameLayout) convertView;
			if (item == null) {
				item = new FrameLayout(MultiImageSelectorActivity.this);
				item.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
				ImageView image = new ImageView(MultiImageSelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				TextView mark = new TextView(MultiImageSelectorActivity.this);
				mark.setTextColor(Color.WHITE);
				mark.setGravity(Gravity.CENTER);
				mark.setBackgroundColor(Color.argb(160, 0, 150, 136));
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.RIGHT);
				lp.setMargins(0, dp(4), dp(4), 0);
				item.addView(mark, lp);
			}
			final String path = images.get(position);
			final ImageView image = (ImageView) item.getChildAt(0);
			TextView mark = (TextView) item.getChildAt(1);
			int index = selected.indexOf(path);
			mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
			mark.setText(String.valueOf(index + 1));
			image.setTag(path);
			Bitmap bm = thumbs.get(path);
			image.setImageBitmap(bm);
			if (bm == null) {
				decoder.execute(new Runnable() {
					@Override
					public void run() {
						final Bitmap b = decodeThumb(path);
						if (b == null) {
							return;
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								thumbs.put(path, b);
								if (path.equals(image.getTag())) {
									image.setImageBitmap(b);
								}
							}
						});
					}
				});
			}
			return item;
		}
	}

	private Bitmap decodeThumb(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (o.outWidth / (sample * 2) >= cell && o.outHeight / (sample * 2) >= cell) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
