/*
 * Shows one of two fixed texts, chosen by the "type" intent extra, under a matching title, with
 * listed headings in it emphasised. startActivity puts the type into the intent, and initData
 * reads it back, using TYPE_PROTOCOL when the extra is absent. initViews then picks the string
 * resource, and setBigSize enlarges and bolds each heading in a Spannable before it is shown.
 */
package com.belvirix.lst.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;

import java.util.ArrayList;

/**
 * 用户协议与隐私策略
 *
 */
public class TextActivity extends ZDevActivity implements View.OnClickListener{
	
	
	/**
	 * Values for the "type" extra; any value other than TYPE_PRIVATE falls through to the protocol
	 * branch.
	 */
	public static final int TYPE_PROTOCOL = 1;
	public static final int TYPE_PRIVATE  = 2;
	
	private int requetType;
	@BindID(id = R.id.protol_text)
	private TextView protol_text;
	

	@Override
	public int initLayoutView() {
		return R.layout.text_act;
	}

	@Override
	public void initData() {
		// Must be read before initViews, which branches on it.
		requetType= this.getIntent().getIntExtra("type", 1);
		initViews();
	}

	@Override
	public void initViewListener() {
		
	}
	
	private void initViews() {
		TitleView titleView = (TitleView) findViewById(R.id.titleview);
		if (requetType==TYPE_PRIVATE) {
			titleView.setText("隐私策略");
			String privateTxt= this.getString(R.string.private_text);
			Spannable privatesp = new SpannableString(privateTxt);
			ArrayList<String> tagWord = new ArrayList<String>();
			tagWord.add("用户隐私权");
			setBigSize(privatesp, tagWord, privateTxt);
			protol_text.setText(privatesp);
		}else {
			titleView.setText("用户协议");
			String protocol= this.getString(R.string.protocol);
			protol_text.setText(Html.fromHtml(protocol));
			Spannable sp = new SpannableString(protocol);
			// Each entry must appear verbatim in the protocol string, because setBigSize finds it
			// by exact text.
			ArrayList<String> tagWord = new ArrayList<String>();
			tagWord.add("1、协议的接受");
			tagWord.add("2、协议的变更和修改");
			tagWord.add("3、服务说明");
			tagWord.add("4、用户行为");
			tagWord.add("5、使用规则");
			tagWord.add("6、用户隐私权");
			tagWord.add("7、用户在《四邻社区》上发布的内容");
			tagWord.add("8、关于第三方链接");
			tagWord.add("9、风险承担");
			tagWord.add("10、《四邻社区》的知识产权及其他权利");
			tagWord.add("11、免责声明");
			tagWord.add("12、法律责任");
			tagWord.add("13、第三方责任");
			tagWord.add("14、服务的终止");
			tagWord.add("15、不可抗力");
			tagWord.add("16、法律的适用和管辖");
			tagWord.add("17、其他");
			setBigSize(sp, tagWord, protocol);
			protol_text.setText(sp);
		}
	}
	
	/**
	 * For each tag word, finds its first occurrence in orign and lays 1.2x size and bold spans
	 * over it; a word of length 4 found at index 10 gets spans covering 10 to 14. Later repeats
	 * stay plain. A word absent from orign gives index -1, which is not a valid span start, so
	 * orign must be the text that sp wraps.
	 */
	private void setBigSize(Spannable sp,ArrayList<String> tagWord,String orign){
		for (String str : tagWord) {
			int index = orign.indexOf(str);
			sp.setSpan(new RelativeSizeSpan(1.2f), index, index+str.length(), 0);
			sp.setSpan(new StyleSpan(Typeface.BOLD),  index, index+str.length(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 打开协议或隐私策略页面
	 * @param activity
	 * @param type
	 */
	public static void startActivity(Activity activity,int type){
		Intent i = new Intent(activity,TextActivity.class);
		i.putExtra("type", type);
		activity.startActivity(i);
	}

	public String getPage() {
		return "";
	}

}
