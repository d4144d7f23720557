/*
 * Factory that turns a uid into a UI through the subclass's createUiById and throws when that
 * yields null. It then records the uid under EXTRA_UID and runs onCreate.
 */
package cc.hj.android.labrary.ui;

import android.content.Context;
import android.os.Bundle;

/**
 * ui生产工厂
 */
public abstract class BaseUIHelper implements UIConstants{

	/** 创建uid对应的ui并调用其onCreate */
	public UI createUi(Context c, String uid, Bundle bundle, Object tag) {

		UI ui = createUiById(c, uid, bundle, tag);
		if (ui == null) {
			throw new RuntimeException("页面未能创建，uid=" + uid);
		}
		// A null bundle is replaced so the uid always reaches onCreate.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString(EXTRA_UID, uid);
		ui.onCreate(bundle, tag);
		return ui;
	}

	/** 按uid创建ui实例，无法创建时返回null */
	public abstract UI createUiById(Context context, String uid, Bundle bundle, Object tag);
}
