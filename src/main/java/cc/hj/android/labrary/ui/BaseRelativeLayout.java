/*
 * Base RelativeLayout for screens built in code. It gives subclasses empty lifecycle hooks, a
 * loading overlay, toast and soft-keyboard helpers, and many helpers that set ids, sizes, margins,
 * gravity and relative rules on child views. The layout helpers share one pattern: setViewId gives
 * a view a positive id from a static counter, setRLP or setLLP return the view's layout params
 * (creating WRAP_CONTENT ones if it has none), and the caller edits those params and reapplies
 * them. The createXxx methods chain these helpers to build dividers, captions, edit rows, buttons
 * and clickable list rows inside a caller's LinearLayout. Views passed to the R helpers must end
 * up in a RelativeLayout, and views passed to the L helpers in a LinearLayout.
 */
package cc.hj.android.labrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.hj.android.labrary.base.BaseApp;

import com.android.silin.LogConstants;
import com.veldelor.single.R;

/**
 * Implementing UIConstants and LogConstants lets their constants, such as SIZE_PADDING and
 * COLOR_BG, be used here without qualification.
 */
public class BaseRelativeLayout extends RelativeLayout implements UIConstants,LogConstants{

	/**
	 * Field initializers run after super() and before the constructor body, so p already holds
	 * SIZE_PADDING when initViews runs.
	 */
	public int p = BaseRelativeLayout.SIZE_PADDING;

	public BaseRelativeLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		// Both constructors end by calling initViews, the hook where subclasses build their
		// children. An override runs before the subclass's own field initializers, so fields
		// initialized in their declarations still hold default values there.
		initViews();
	}
	public BaseRelativeLayout(Context context) {
		super(context);
		initViews();
	}
	/**
	 * Returns null when the context is not an Activity, such as the application context or a
	 * wrapper around an activity.
	 */
	public Activity getActivity(){
		return (getContext()instanceof Activity)?(Activity)getContext():null;
	}
	protected void initViews() {
	}
	
	/**
	 * The lifecycle and result hooks do nothing here and nothing in this class calls them. They
	 * only have an effect when a subclass overrides them and some caller forwards the events.
	 */
	public void onDestroy() {
	}
	/**
	 * A static counter shared by every instance and every view passed to setViewId. It only
	 * increases, so the ids it hands out stay distinct as long as nothing else writes to it.
	 */
	public static int VIEW_ID_NOW=0;
	public void onResume(){}
	public void onPause(){}
	public void onStart(){}
	public void onStop(){}
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
	
	/**
	 * Returns false by default; subclasses override it to report that they handled the back press.
	 */
	public boolean onBackPressed(){
		return false;
	}
	/**
	 * Starts the intent through the view's context. When that context is not an Activity, the
	 * platform requires FLAG_ACTIVITY_NEW_TASK on the intent.
	 */
	public void startActivity(Intent intent){
		getContext().startActivity(intent);
	}
	/**
	 * The current loading overlay, or null when none is shown. It is the only state shared by
	 * showLoadingView and hideLoadingView.
	 */
	protected View loadingLayout;
	public void showLoadingView(){
		// Does nothing while an overlay is already present, so repeated calls add only one
		// overlay.
		if(loadingLayout == null && this instanceof ViewGroup){
			loadingLayout = createLoadingView();
			// A view inflated with a null root has no layout params, so the overlay is added with
			// -1, -1 (MATCH_PARENT both ways) and covers this layout. An overlay from an
			// overridden createLoadingView may bring its own params.
			if(loadingLayout.getLayoutParams() == null){
				((ViewGroup)this).addView(loadingLayout,-1,-1);
			}else{
				((ViewGroup)this).addView(loadingLayout);
			}
		}
	}
	/**
	 * Subclasses may override this to supply another overlay. The default inflates loading_page
	 * and paints it with COLOR_BG, so the content underneath is hidden.
	 */
	public View createLoadingView(){
		View v = inflate(R.layout.loading_page);
		v.setBackgroundColor(UIConstants.COLOR_BG);
		return v;
	}
	public void hideLoadingView(){
		if(loadingLayout != null){
			((ViewGroup)this).removeView(loadingLayout);
			// Clearing the field makes the next showLoadingView inflate a fresh overlay.
			loadingLayout = null;
		}
	}
	@Override
	public Handler getHandler() {
		return BaseApp.getHandler();
	}
	
	/**
	 * Delegates to UIUtil.i. The create methods pass their literal sizes, such as i(240) and
	 * i(36), through it.
	 */
	public int i(int i) {
		return UIUtil.i(i);
	}
	public int c(int colorRes){
		return UIUtil.getColor(colorRes);
	}
	public int c(String colorName){
		return UIUtil.getColor(colorName);
	}
	/**
	 * Reads a text size through UIUtil. The ts(TextView, float) overload passes its value to
	 * setTextSize, which treats it as sp.
	 */
	public float ts(int sizeRes){
		return UIUtil.getTextSize(sizeRes);
	}
	public void ts(TextView textView,float size){
		textView.setTextSize(size);
	}
	public void tc(TextView textView,int color){
		textView.setTextColor(color);
	}
	public void tc(TextView textView,String colorName){
		textView.setTextColor(UIUtil.getColor(colorName));
	}
	/**
	 * Uses GONE rather than INVISIBLE, so a hidden view also gives up its space. A null view is
	 * ignored.
	 */
	public void setVisibility(final View v,boolean isShow){
		if(v != null){
			if(isShow){
				v.setVisibility(View.VISIBLE);
			}else{
				v.setVisibility(View.GONE);
			}
		}
	}
	public void show(final View v){
		setVisibility(v, true);
	}
	public void hide(final View v){
		setVisibility(v, false);
	}
	/**
	 * Returns false for null, and also for INVISIBLE or GONE.
	 */
	public boolean isVisible(View v){
		return v != null && v.getVisibility() == View.VISIBLE;
	}
	public void setPadding(View v,int size){
		if(v != null){
			v.setPadding(size, size, size, size);
		}
	}
	/**
	 * The soft keyboard is hidden by the edit's window token, which exists only once the edit is
	 * attached to a window.
	 */
	public void hideEdit(EditText edit){
		InputMethodManager inputManager =
		        (InputMethodManager)getContext().getSystemService(
		        		Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
	/**
	 * Makes the view focusable, including in touch mode, and requests focus before asking for the
	 * keyboard, because showSoftInput acts on the view that holds input focus.
	 */
	public void showInputMethod(View v) {
		if (v != null) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0);
		}
	}
	/**
	 * Each toast helper posts rather than showing directly, so the toast appears on a later pass
	 * of the handler's looper. The text is captured when the method is called.
	 */
	public void showToastLong(final String t) {
		getHandler().post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(),t, Toast.LENGTH_LONG).show();
			}
		});
	}
	public void showToast(final String t) {
		getHandler().post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), t, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * res is a string resource id, passed to the Toast.makeText overload that takes one.
	 */
	public void showToast(final int res) {
		getHandler().post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * With a null root the inflated view has no layout params, which is why setRLP and setLLP
	 * later create WRAP_CONTENT params for it.
	 */
	public View inflate(int res){
		return LayoutInflater.from(getContext()).inflate(res,null);
	}
	// 在relativeLayout下添加元素
	public void addView(RelativeLayout layout, View view) {
		// Ids go to both parent and child so that either can later be a relation anchor. setRLP
		// must run before layout.addView so the child carries RelativeLayout params instead of
		// defaults generated by the parent.
		setViewId(layout);
		setViewId(view);
		setRLP(view);
		layout.addView(view);
	}
	// 在relativeLayout下添加元素
	public void addView(RelativeLayout layout, View view,int w,int h) {
		setViewId(layout);
		setViewId(view);
		setRLP(view);
		// setWHR reuses the params that setRLP just attached and changes only the width and
		// height.
		setWHR(view, w, h);
		layout.addView(view);
	}
	// 在LinearLayout下添加元素
	public void addView(LinearLayout layout, View view,int w,int h) {
		setViewId(layout);
		setViewId(view);
		setLLP(view);
		setWHL(view, w, h);
		layout.addView(view);
	}
	// 在LinearLayout下添加元素
	public void addView(LinearLayout layout, View view,int w,int h,int weight) {
		setViewId(layout);
		setViewId(view);
		setLLP(view);
		setWHL(view, w, h);
		// The cast holds because setLLP has just ensured LinearLayout params. weight is widened to
		// float: with w of 0 and weights 1 and 2 on two children, they share the free space one
		// third and two thirds.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
		lp.weight = weight;
		view.setLayoutParams(lp);
		layout.addView(view);
	}
	// 在LinearLayout下添加元素
	public void addView(LinearLayout layout, View view) {
		setViewId(layout);
		setViewId(view);
		setLLP(view);
		layout.addView(view);
	}

	/**
	 * Applies to setWHL and every L helper: the view must have no layout params or LinearLayout
	 * ones, since RelativeLayout params make the cast in setLLP throw ClassCastException. w and h
	 * may be sizes or -1 for MATCH_PARENT and -2 for WRAP_CONTENT.
	 */
	public void setWHL(View view,int w,int h){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams lp = setLLP(view);
		lp.width= w;
		lp.height= h;
		view.setLayoutParams(lp);
	}
	/**
	 * Same as setWHL, but the view must have no layout params or RelativeLayout ones.
	 */
	public void setWHR(View view,int w,int h){
		setViewId(view);
		android.widget.RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.width= w;
		lp.height= h;
		view.setLayoutParams(lp);
	}
	/**
	 * 设置元素的顶边对齐
	 * @param v1  参照控件
	 * @param v2  被设置的控件
	 */
	public void setTopAlign(View v1, View v2) {
		// Both ids are made positive first because addRule stores v1.getId(). The RelativeLayout
		// resolves the rule among v2's siblings, so v1 must share v2's parent for the rule to take
		// effect.
		setViewId(v1);
		setViewId(v2);
		RelativeLayout.LayoutParams lp2 = setRLP(v2);
		lp2.addRule(RelativeLayout.ALIGN_TOP, v1.getId());
		v2.setLayoutParams(lp2);
	}

	/**
	 * 设置元素的左边对齐
	 * @param v1 参照控件
	 * @param v2 被设置的控件
	 */
	public void setLeftAlign(View v1, View v2) {
		setViewId(v1);
		setViewId(v2);
		RelativeLayout.LayoutParams lp2 = setRLP(v2);
		lp2.addRule(RelativeLayout.ALIGN_LEFT, v1.getId());
		v2.setLayoutParams(lp2);
	}

	/**
	 * 设置元素的右边对齐
	 * @param v1 参照控件
	 * @param v2 被设置的控件
	 */
	public void setRightAlign(View v1, View v2) {
		setViewId(v1);
		setViewId(v2);
		RelativeLayout.LayoutParams lp2 = setRLP(v2);
		lp2.addRule(RelativeLayout.ALIGN_RIGHT, v1.getId());
		v2.setLayoutParams(lp2);
	}
	/**
	 * 设置元素的底边对齐
	 * @param v1
	 *            参照控件
	 * @param v2
	 *            被设置的控件
	 */
	public void setBottomAlign(View v1, View v2) {
		setViewId(v1);
		setViewId(v2);
		RelativeLayout.LayoutParams lp2 = setRLP(v2);
		lp2.addRule(RelativeLayout.ALIGN_BOTTOM, v1.getId());
		v2.setLayoutParams(lp2);
	}
	/**
	 * 设置元素的在 v1 下面
	 * @param v1 参照控件
	 * @param v2 被设置的控件
	 */
	public void setBelow(View v1, View v2) {
		// setRLP runs before the ids are set, but the anchor id is read only after setViewId, so
		// the rule still names a positive id.
		android.widget.RelativeLayout.LayoutParams  lp2 = setRLP(v2);
		setViewId(v1);
		setViewId(v2);
		lp2.addRule(RelativeLayout.BELOW, v1.getId());
		v2.setLayoutParams(lp2);
	}
	/**
	 * Places v2 to the left of v1 with LEFT_OF, unlike setLeftAlign, which lines up their left
	 * edges.
	 */
	public void setLeft(View v1, View v2) {
		android.widget.RelativeLayout.LayoutParams  lp2 = setRLP(v2);
		setViewId(v1);
		setViewId(v2);
		lp2.addRule(RelativeLayout.LEFT_OF, v1.getId());
		v2.setLayoutParams(lp2);
	}
	/**
	 * Places v2 after v1 with RIGHT_OF; createItem uses this to put a value text or label beside
	 * the preceding view.
	 */
	public void setRight(View v1, View v2) {
		android.widget.RelativeLayout.LayoutParams  lp2 = setRLP(v2);
		setViewId(v1);
		setViewId(v2);
		lp2.addRule(RelativeLayout.RIGHT_OF, v1.getId());
		v2.setLayoutParams(lp2);
	}
	public void setAbove(View v1, View v2) {
		android.widget.RelativeLayout.LayoutParams  lp2 = setRLP(v2);
		setViewId(v1);
		setViewId(v2);
		lp2.addRule(RelativeLayout.ABOVE, v1.getId());
		v2.setLayoutParams(lp2);
	}
	/**
	 * Only ids of 0 or less are replaced, so ids from XML or set earlier are kept. For example,
	 * with the counter at 0, two unnumbered views get 1 and then 2, and a view already at 2 keeps
	 * 2.
	 */
	public void setViewId(View view){
		int id = view.getId();
		if(id<=0){
			VIEW_ID_NOW++;
			view.setId(VIEW_ID_NOW);
		}
	}
	/**
	 * Returns the view's existing params when it has them, so rules and margins from earlier
	 * helpers accumulate. Otherwise it attaches new WRAP_CONTENT params, so the caller's edits
	 * reach the view even before setLayoutParams is called again.
	 */
	public RelativeLayout.LayoutParams setRLP(View view) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
		}
		return lp;
	}
	/**
	 * The LinearLayout counterpart of setRLP: existing params are reused and edits accumulate,
	 * otherwise WRAP_CONTENT params are attached.
	 */
	public android.widget.LinearLayout.LayoutParams setLLP(View view){
		android.widget.LinearLayout.LayoutParams  lp = (android.widget.LinearLayout.LayoutParams ) view.getLayoutParams();
		if (lp == null) {
			lp = new android.widget.LinearLayout.LayoutParams (android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
		}
		return lp;
	}
	public void setVertical(LinearLayout layout){
		layout.setOrientation(LinearLayout.VERTICAL);
	}
	/**
	 * Writes the same value to both sides. The R or L suffix on these margin helpers chooses
	 * RelativeLayout or LinearLayout params.
	 */
	public void setLRMarginR(View view,int lr){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.rightMargin= lr;
		lp.leftMargin= lr;
		view.setLayoutParams(lp);
	}
	public void setLRMarginL(View view,int lr){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.rightMargin= lr;
		lp.leftMargin= lr;
		view.setLayoutParams(lp);
	}
	public void setTBMarginL(View view,int lr){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.bottomMargin= lr;
		lp.topMargin= lr;
		view.setLayoutParams(lp);
	}
	public void setTBMarginR(View view,int tb){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.topMargin= tb;
		lp.bottomMargin= tb;
		view.setLayoutParams(lp);
	}
	public void setTopMarginR(View view,int top){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.topMargin= top;
		view.setLayoutParams(lp);
	}
	public void setTopMarginL(View view,int top){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.topMargin= top;
		view.setLayoutParams(lp);
	}
	/**
	 * Uses SIZE_PADDING as the default margin.
	 */
	public void setLeftMarginR(View view){
		setLeftMarginR(view,SIZE_PADDING);
	}
	public void setLeftMarginR(View view,int left){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.leftMargin= left;
		view.setLayoutParams(lp);
	}
	public void setLeftMarginL(View view,int left){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.leftMargin= left;
		view.setLayoutParams(lp);
	}
	public void setRightMarginR(View view){
		setRightMarginR(view, SIZE_PADDING);
	}
	public void setRightMarginR(View view,int right){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.rightMargin= right;
		view.setLayoutParams(lp);
	}
	public void setRightMarginL(View view,int right){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.rightMargin= right;
		view.setLayoutParams(lp);
	}
	public void setBottomtMarginL(View view,int bottom){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.bottomMargin= bottom;
		view.setLayoutParams(lp);
	}
	public void setBottomMarginR(View view,int bottom){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.bottomMargin= bottom;
		view.setLayoutParams(lp);
	}
	public void setMarginR(View view,int l,int t,int r,int b){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.leftMargin= l;
		lp.topMargin= t;
		lp.rightMargin= r;
		lp.bottomMargin= b;
		view.setLayoutParams(lp);
	}
	/**
	 * The parent-alignment rules have no anchor; the id is still assigned so the view can later
	 * serve as one.
	 */
	public void setLeftAlignParentR(View view){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		view.setLayoutParams(lp);
	}
	public void setTopAlignParentR(View view){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.setLayoutParams(lp);
	}
	public void setRightAlignParentR(View view){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(lp);
	}
	public void setBottomAlignParentR(View view){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setLayoutParams(lp);
	}
	public void setCenterR(View view){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(lp);
	}
	public void setCenterHorizontalR(View view){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(lp);
	}
	public void setCenterVerticalR(View view){
		setViewId(view);
		RelativeLayout.LayoutParams  lp = setRLP(view);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(lp);
	}
	/**
	 * This sets layout_gravity within the parent LinearLayout. A horizontal LinearLayout applies
	 * only the vertical part of it.
	 */
	public void setCenterL(View view){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.gravity= Gravity.CENTER;
		view.setLayoutParams(lp);
	}
	public void setCenterVerticalL(View view){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.gravity= Gravity.CENTER_VERTICAL;
		view.setLayoutParams(lp);
	}
	public void setCenterHorizontalL(View view){
		setViewId(view);
		android.widget.LinearLayout.LayoutParams  lp = setLLP(view);
		lp.gravity= Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(lp);
	}
	
	/**
	 * TYPE_NULL stops the soft keyboard from entering text into the edit.
	 */
	public static void lockEditText(EditText edit){
		edit.setInputType(InputType.TYPE_NULL);
	}
	/**
	 * setFilters replaces any existing filters, so earlier length limits are dropped. The password
	 * variation combined with TYPE_CLASS_TEXT masks the text, and input stops at 20 characters.
	 */
	public static void setEditPassword(EditText edit){
		edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});  
	}
	/**
	 * Phone keypad, with input capped at 11 characters.
	 */
	public static void setEditPhone(EditText edit){
		edit.setInputType(InputType.TYPE_CLASS_PHONE);
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});  
	}
	public static void setEditName(EditText edit){
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});  
	}
	/**
	 * Only the length is limited, to 200 characters; the input type is left as it was.
	 */
	public static void setEditDesc(EditText edit){
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});  
	}
	/**
	 * Phone keypad, with input capped at 6 characters.
	 */
	public static void setEditNumCode(EditText edit){
		edit.setInputType(InputType.TYPE_CLASS_PHONE);
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});  
	}
	
	/**
	 * Adds a full-width (-1) divider exactly 1 pixel tall; the height is not passed through i.
	 */
	public void createLine(LinearLayout clayout) {
		View line = new View(getContext());
		line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
		addView(clayout, line, -1, 1);
	}
	public View createShortLine(LinearLayout clayout) {
		View line = new View(getContext());
		line.setBackgroundColor(UIConstants.COLOR_LINE_DEEP);
		// The margins are set before addView so they land on the LinearLayout params that addView
		// then reuses. The result is a 1-pixel line inset by SIZE_PADDING on both sides.
		setRightMarginL(line, UIConstants.SIZE_PADDING);
		setLeftMarginL(line, UIConstants.SIZE_PADDING);
		addView(clayout, line, -1, 1);
		return line;
	}
	public View createTitleItem(LinearLayout clayout,String text){
		TextView textview = new TextView(getContext());
		textview.setText(text);
		// Bottom gravity plus a bottom padding of i(10) keeps the caption just above the next row,
		// within its i(84) height.
		textview.setPadding(UIConstants.SIZE_PADDING, 0, 0, i(10));
		textview.setGravity(Gravity.BOTTOM);
		ts(textview, UIConstants.SIZE_TEXT_SMALL);
		tc(textview, UIConstants.COLOR_TEXT_LIGHT);
		addView(clayout, textview,-1,i(84));
		return textview;
	}
	/**
	 * Builds a horizontal row with a fixed-width label and an EditText. Only the EditText is
	 * returned, so the caller reads the input through it.
	 */
	public EditText createEditItem(LinearLayout clayout,String name,String hint){
		LinearLayout elayout = new LinearLayout(getContext());
		elayout.setPadding(UIConstants.SIZE_PADDING,0,UIConstants.SIZE_PADDING,0);
		addView(clayout, elayout, -1, UIConstants.SIZE_ITEM_SMALL_HIGHT);
		elayout.setBackgroundColor(UIConstants.COLOR_BG);
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		ts(textView, UIConstants.SIZE_TEXT);
		tc(textView, UIConstants.COLOR_TEXT_DEEP);
		// FILL_PARENT has the same value as MATCH_PARENT, so the label spans the row's height.
		addView(elayout, textView,i(240),android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		textView.setText(name);
		EditText edit = createEditText();
		edit.setSingleLine();
		edit.setHint(hint);
		// A width of -1 requests MATCH_PARENT after the i(240) label.
		addView(elayout, edit,-1,UIConstants.SIZE_ITEM_SMALL_HIGHT);
		return edit;
	}
	
	/**
	 * Inflates labrary_edit so the edit keeps its XML-defined attributes, then overrides color,
	 * hint color, size and background in code. The cast requires the layout's root to be an
	 * EditText.
	 */
	public EditText createEditText(){
		EditText editText = (EditText)inflate(R.layout.labrary_edit);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setTextColor(UIConstants.COLOR_TEXT_DEEP);
		editText.setHintTextColor(UIConstants.COLOR_TEXT_LIGHT);
		editText.setTextSize(UIConstants.SIZE_TEXT);
		editText.setBackgroundColor(UIConstants.COLOR_BG);
		return editText;
	}
	/**
	 * Returns an unplaced TextView styled as a button. Its text uses COLOR_BG, and its background
	 * is a selector built from a normal and a pressed drawable.
	 */
	public TextView createButton(String text){
		TextView button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setText(text);
		button.setTextSize(UIConstants.SIZE_TEXT_BIG);
		button.setTextColor(UIConstants.COLOR_BG);
		button.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners,R.drawable.labrary_solid_mainbluepressed_corners));
		return button;
	}
	public View createHighLine(LinearLayout clayout){
		View view = new View(getContext());
		view.setBackgroundColor(UIConstants.COLOR_BG_GRAY);
		addView(clayout, view,-1,UIConstants.SIZE_PADDING);
		return view;
	}
	/**
	 * Returns {row, valueText}. The row takes the listener, and the value text shows the hint
	 * until the caller sets its text.
	 */
	public View[] createItem(LinearLayout clayout,String name,String hint,View.OnClickListener l){
		View[] views=new View[2];
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundColor(UIConstants.COLOR_BG);
		layout.setPadding(UIConstants.SIZE_PADDING,0,UIConstants.SIZE_PADDING,0);
		layout.setOnClickListener(l);
		addView(clayout, layout, -1, UIConstants.SIZE_ITEM_SMALL_HIGHT);
		
		TextView nameView = new TextView(getContext());
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		ts(nameView, UIConstants.SIZE_TEXT);
		tc(nameView, UIConstants.COLOR_TEXT_DEEP);
		nameView.setText(name);
		addView(layout,nameView,i(240),android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER_VERTICAL);
		ts(text,UIConstants.SIZE_TEXT);
		tc(text,UIConstants.COLOR_TEXT_DEEP);
		// The RIGHT_OF rule and left margin are set before addView. addView's setRLP then reuses
		// those params and setWHR changes only the size, so the rule survives.
		setRight(nameView,text);
		setLeftMarginR(text);
		text.setHintTextColor(UIConstants.COLOR_TEXT_LIGHT);
		text.setHint(hint);
		addView(layout, text,-1,-1);
		views[0] = layout;
		views[1] = text;
		return views;
	}
	/**
	 * Returns {row, label}. The row's background is a selector built from the bg and bg_pressed
	 * colors.
	 */
	public View[] createItem(LinearLayout clayout,String name,View.OnClickListener l){
		View[] views=new View[2];
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg,R.color.bg_pressed));
		layout.setPadding(UIConstants.SIZE_PADDING,0,UIConstants.SIZE_PADDING,0);
		addView(clayout, layout, -1, UIConstants.SIZE_ITEM_SMALL_HIGHT);
		layout.setOnClickListener(l);
		
		TextView nameView = new TextView(getContext());
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		ts(nameView, UIConstants.SIZE_TEXT);
		tc(nameView, UIConstants.COLOR_TEXT_DEEP);
		nameView.setText(name);
		addView(layout,nameView,i(240),android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		
		views[0] = layout;
		views[1] = nameView;
		
		ImageView jt = new ImageView(getContext());
		jt.setScaleType(ScaleType.FIT_XY);
		jt.setImageResource(R.drawable.icon_jiantou);
		// The arrow is i(36) square, pinned to the row's right edge and centered vertically. Its
		// rules are added after it joins the row, and each helper's setLayoutParams makes the row
		// lay it out again.
		addView(layout, jt,i(36),i(36));
		setRightAlignParentR(jt);
		setCenterVerticalR(jt);
		setRightMarginR(jt);
		return views;
	}
	/**
	 * Unlike the other createItem overloads, a null listener is skipped and only the row is
	 * returned.
	 */
	public View createItem(LinearLayout clayout,int icon,String name,View.OnClickListener l){
		RelativeLayout layout = new RelativeLayout(getContext());
		addView(clayout, layout, -1, UIConstants.SIZE_ITEM_SMALL_HIGHT);
		layout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg,R.color.bg_pressed));
		if(l != null){
			layout.setOnClickListener(l);
		}
		
		LinearLayout imageLayout = new LinearLayout(getContext());
		imageLayout.setGravity(Gravity.CENTER);
		// The icon cell is 1.5 times the row height, computed in integer math by multiplying
		// before dividing. A height of 81 gives 243 / 2 = 121.
		addView(layout,imageLayout,UIConstants.SIZE_ITEM_SMALL_HIGHT*3/2,UIConstants.SIZE_ITEM_SMALL_HIGHT);
		
		ImageView imageView = new ImageView(getContext());
		addView(imageLayout,imageView,SIZE_ICON_SMALL,UIConstants.SIZE_ICON_SMALL);
		imageView.setImageResource(icon);
		
		TextView nameView = new TextView(getContext());
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		ts(nameView, UIConstants.SIZE_TEXT);
		tc(nameView, UIConstants.COLOR_TEXT_DEEP);
		// The label starts right of the icon cell and, at MATCH_PARENT width, reaches the row's
		// right edge.
		setRight(imageLayout,nameView);
		addView(layout,nameView,-1,-1);
		nameView.setText(name);
		
		ImageView jt = new ImageView(getContext());
		jt.setScaleType(ScaleType.FIT_XY);
		jt.setImageResource(R.drawable.icon_jiantou);
		addView(layout, jt,i(36),i(36));
		setRightAlignParentR(jt);
		setCenterVerticalR(jt);
		setRightMarginR(jt);
		return layout;
	}
	/**
	 * Goes through the activity's onBackPressed, so the activity's own back handling runs. With a
	 * context that is not an Activity, nothing happens.
	 */
	public void exitActivity(){
		if(getContext() != null && getContext()instanceof Activity){
			Activity activity = ((Activity)getContext());
			activity.onBackPressed();
		}
	}
	public static boolean isEmpty(String str){
		return TextUtils.isEmpty(str);
	}
	public void toast(final String text){
		// Unlike showToast, this posts with View.post, using this view's own queue rather than
		// BaseApp's handler.
		post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
