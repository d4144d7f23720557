package com.android.silin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import com.android.silin.index.HomeMainUI;
import com.android.silin.index.IndexActivity;
import com.android.silin.index.MyMainUI;
import com.android.silin.java_new.CommunityActivity;
import com.android.silin.java_new.RoleActivity;
import com.android.silin.ui.main.HomeUI;
import com.android.silin.ui.my.MyUI;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.belvirix.lst.activity.R_LoginActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.belvirix.lst.activity.R_Verify_CodeActivity;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Role;
import com.android.silin.java_new.TO_User;
import com.google.gson.JsonObject;
import com.lanrilor.util.ZDevBeanUtils;
import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the backend replacement on 127.0.0.1 (stubs/backend), puts its state back
 * to the seed and clears the app's session before each test.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

	/**
	 * Robolectric's runner, with the backend replacement (and the Gson it holds its state in) loaded once
	 * for the JVM rather than once for each sandbox, so that test classes of other configurations share the
	 * one server on its port.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("backend.").doNotAcquirePackage("com.google.gson.").build();
		}
	}

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		backend.reset();
		// The app keeps its session in statics and in a preference singleton, which outlive the
		// Application of the previous test.
		PreferenceUtil.onDestroy();
		for (String name : new String[] { "to_user", "to_role", "to_permission", "to_community", "pwd" }) {
			Field f = Constant.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		Constant.cid = -1;
		// The screens' statics that tie the community, room and verification screens together, and the
		// photo viewer's delete mode, which its caller sets and its onDestroy clears.
		PicHuaDongActivity.right_listener = null;
		CommunityActivity.type = 0;
		RoleActivity.list = null;
		RoleActivity.ca = null;
		RoleActivity.cguid = null;
		RoleActivity.community = null;
		RoleActivity.instance = null;
		R_Verify1Activity.to_community = null;
		R_Verify1Activity.ca = null;
		R_Verify1Activity.activity = null;
		R_Verify_CodeActivity.ca = null;
		R_LoginActivity.instance = null;
		R_LoginActivity.ca = null;
		R_LoginActivity.user = null;
		IndexActivity.instance = null;
		HomeUI.ui = null;
		HomeMainUI.instance = null;
		MyUI.ui = null;
		MyMainUI.instance = null;
	}

	/** Chooses a community, as CommunityActivity leaves it. */
	protected void chooseCommunity(String communityGuid) {
		JsonObject c = backend.find("communities", "community_guid", communityGuid);
		Constant.setCommunity(ZDevBeanUtils.json2Bean(c.toString(), TO_Community.class));
	}

	/**
	 * Signs a seeded user in, as R_LoginActivity leaves it (user, token, last phone number), with the
	 * community and house of the user's role on houseGuid when that is given.
	 */
	protected void signIn(String mobile, String houseGuid) {
		JsonObject u = backend.find("users", "mobile", mobile);
		String token = backend.newToken(u.get("userGuid").getAsString());
		JsonObject user = Backend.pick(u, "userGuid", "uid", "mobile", "nickName", "avatar", "type", "state");
		user.addProperty("token", token);
		JsonObject to = new JsonObject();
		to.add("user", user);
		Constant.setUser(ZDevBeanUtils.json2Bean(to.toString(), TO_User.class));
		PreferenceUtil.get().setString("loginToken", token);
		PreferenceUtil.get().setString("tel_last", mobile);
		Constant.setPwd(u.get("password").getAsString());
		if (houseGuid != null) {
			for (JsonObject role : backend.filter("roles", "userGuid", u.get("userGuid").getAsString())) {
				if (role.get("houseGuid").getAsString().equals(houseGuid)) {
					chooseCommunity(role.get("communityGuid").getAsString());
					Constant.setRole(ZDevBeanUtils.json2Bean(role.toString(), TO_Role.class));
				}
			}
		}
	}

	/**
	 * Runs the main looper, its clock going 50 ms a step, until cond holds (requests answer on background
	 * threads), at most 15 s of real time. A cond that fails on a screen still filling is asked again; its
	 * last failure is thrown when time runs out.
	 */
	protected static boolean waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		RuntimeException failed = null;
		AssertionError refused = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				if (cond.getAsBoolean()) {
					return true;
				}
				failed = null;
				refused = null;
			} catch (RuntimeException e) {
				failed = e;
			} catch (AssertionError e) {
				refused = e;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		if (failed != null) {
			throw failed;
		}
		if (refused != null) {
			throw refused;
		}
		return false;
	}

	/** Runs the main looper (and its clock) for ms milliseconds of real time, so that pending requests answer. */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Whether a visible TextView under v (v and its parents below it visible too) holds text. */
	protected static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Builds the screen that from started last, checking its class. */
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		return open(from, cls).get();
	}

	/** The screen that from started last, built and then recreated once as a turn of the device does. */
	protected static <T extends Activity> T startedTurned(Activity from, Class<T> cls) {
		return open(from, cls).recreate().get();
	}

	/** The controller of the screen that from started last, built and shown, checking its class. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** The first view of class c under v. */
	protected static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	protected static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}
}
