/*
 * Shows a list of pictures in a swipeable pager with a dot indicator and a title that reads
 * "current/total". initData takes the picture list ("picList") and start index ("position") from
 * the launching Intent, and if the list has items it builds the adapter and jumps to that index.
 * initViewListener keeps the title in step with swipes and closes the screen from the return
 * button. FeedbackItem opens this screen with an ArrayList of URLs and the index of the tapped
 * thumbnail.
 */
package com.android.silin.ui.feedback;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.silin.LogUtil;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.adapter.PicImgFlowAdapter;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.CircleFlowIndicator;
import com.lanrilor.custom.view.ViewFlow;

import java.util.List;

/**
 * 图片左右滑动
 */
public class A_PicHuaDongActivity extends ZDevActivity {
	@BindID(id=R.id.head_return)
	public ImageButton head_return ;
	@BindID(id=R.id.head_title)
	public TextView head_title;
	@BindID(id=R.id.main_viewflow)
	public ViewFlow main_viewflow;
	@BindID(id=R.id.main_viewflowindic)
	public CircleFlowIndicator main_viewflowindic;
	public List<String>  listPic;
	
	@BindID(id=R.id.titleview)
	private TitleView titleView;
	
	public PicImgFlowAdapter adapter = null;
	@Override
	public int initLayoutView() {
		return R.layout.a_activity_pichd;
	}
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p34" );
	}
	int position;
	@Override
	public void initData() {
		Intent i = getIntent();
		listPic = (List<String>)i.getSerializableExtra("picList");
		// Bundle.getInt returns 0 when the key is absent, so a missing position opens the first
		// picture; getExtras itself returns null when the Intent has no extras at all.
		position =  i.getExtras().getInt("position");
		// Only a non-empty list gets an adapter; the title below is still set, so an empty list
		// shows "1/0".
		if(listPic != null&&listPic.size()>0)
		{
			doSlide();
		}
		// Displayed as one-based: position 2 in a list of 5 reads "3/5".
		titleView.setText((position + 1)+"/"+listPic.size());
	}
	@Override
	public void initViewListener() {
		main_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int position) {
				// This position is the callback's own parameter, shadowing the field, so swiping
				// updates the title but leaves the field at the starting index.
				titleView.setText((position + 1)+"/"+listPic.size());
			}
		});
		
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void doSlide(){
		adapter = new PicImgFlowAdapter(this, listPic);
		main_viewflow.setAdapter(adapter);
		main_viewflow.setmSideBuffer(listPic.size()); // 实际图片数量
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The indicator gets the screen width in pixels together with the number of dots to draw.
        main_viewflowindic.setCircleCount( dm.widthPixels,listPic.size());
        main_viewflow.setFlowIndicator(main_viewflowindic);
		main_viewflow.setTimeSpan(5000L);
		// Selection is set last, after the adapter and side buffer, so the index refers to the
		// list just loaded.
		main_viewflow.setSelection(position);
	}
}
