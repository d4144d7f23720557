/*
 * Application base that tracks live BaseActivity instances and foreground state and notifies
 * registered AppListeners. A start records the current activity and calls onStart on listeners if
 * the app was stopped. A stop from the current activity calls onStop. Removing the last activity
 * calls destroy, which tears down only if canDestroy returns true.
 */
package cc.hj.android.labrary.base;

import android.os.Handler;
import android.os.Looper;

import cc.hj.android.labrary.ui.BaseUIHelper;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.AppContext;

import java.util.HashSet;
import java.util.Set;

public class BaseApp extends AppContext{

	public static interface AppListener{

		public void onStart();

		public void onStop();

		public void onDestroy();

	}

	protected boolean isStop = true;

	protected Set<BaseActivity> activitySet;

	protected Set<AppListener> appListenerSet;

	protected BaseUIHelper uiHelper;

	public BaseActivity currentActivity;

	private static BaseApp baseApp;

	@Override
	public void onCreate() {

		// Set before super.onCreate so get() already works during parent initialization.
		baseApp = this;

		super.onCreate();

		UIUtil.init(this);

		// Because isStop is cleared here, the first activity start fires no listener onStart until
		// a stop has happened.
		isStop = false;

		activitySet = new HashSet<BaseActivity>();
		appListenerSet = new HashSet<AppListener>();
	}
	protected void onDestroy(){
		isStop = true;
		// Listeners are notified before both sets are cleared.
		synchronized (appListenerSet) {
			for(AppListener appListener : appListenerSet){
				appListener.onDestroy();
			}
		}
		activitySet.clear();
		appListenerSet.clear();

		handler = null;
		currentActivity = null;
		uiHelper = null;
	}

	public static BaseApp get(){
		return baseApp;
	}

	public static String getPreferenceName(){
		return "labrary_preference";
	}

	public static PreferenceUtil getPreferenceUtil(){
		return PreferenceUtil.get();
	}

	public BaseUIHelper getUIHelper(){
		if(uiHelper == null){
			uiHelper = createUIHelper();
		}
		return uiHelper;
	}

	public BaseUIHelper createUIHelper(){
		return null;
	}

	public void addAppListener(AppListener appListener){
		if(appListener != null && appListenerSet != null){
			synchronized (appListenerSet) {
				appListenerSet.add(appListener);
			}
		}
	}

	public void onActivityCreate(BaseActivity activity){
		if(activity != null && activitySet != null){
			synchronized (activitySet) {
				activitySet.add(activity);
			}
		}
	}
	public void onActivityDestroy(BaseActivity activity){
		if(activity != null && activitySet != null){
			synchronized (activitySet) {
				activitySet.remove(activity);
				if(activitySet.isEmpty()){
					// Runs while the activitySet lock is still held.
					destroy();
				}
			}
		}
	}

	public void onActivityStart(BaseActivity activity) {
		currentActivity = activity;
		if (isStop) {
			onStart();
		}
	}

	public void onActivityStop(BaseActivity activity) {
		// Stops from an activity that is no longer current are ignored. When a new activity starts
		// before the old one stops, the switch does not look like leaving the app.
		if (currentActivity != null && activity == currentActivity) {
			onStop();
		}
	}

	@Override
	public void destroy() {

		if(canDestroy()){
			onDestroy();
		}

	}

	protected boolean canDestroy(){
		// Defaults to false, so onDestroy never runs unless a subclass overrides this.
		return false;
	}

	protected void onStart() {
		isStop = false;
		synchronized (appListenerSet) {
			for(AppListener appListener : appListenerSet){
				appListener.onStart();
			}
		}
	}

	protected void onStop() {
		isStop = true;
		synchronized (appListenerSet) {
			for(AppListener appListener : appListenerSet){
				appListener.onStop();
			}
		}
	}

    private Handler handler;
    public static Handler getHandler(){
        // Creates a main-looper Handler lazily. onDestroy nulls it, so the next call recreates it.
        if (get().handler == null) {
            get().handler = new Handler(Looper.getMainLooper());
        }
        return get().handler;
    }
}
