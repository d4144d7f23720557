package com.belvirix.lst.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.my.MyUI;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.Base64;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both tests sign in as 13800000002 in h-101; setController is kept so a test can take the
 * settings screen through its lifecycle.
 */
public class PersonSetTest extends AccountTestSupport {

	IndexActivity index;
	ActivityController<PersonSetActivity> setController;

	/** 个人设置 as the My tab's user row opens it. */
	PersonSetActivity openPersonSet() {
		signIn("13800000002", "h-101");
		index = home();
		click(index, "我的");
		click(index, "阳光花园");
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(PersonSetActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept so changeNickname can stop and restart this same screen later.
		setController = Robolectric.buildActivity(PersonSetActivity.class, next).setup();
		return setController.get();
	}

	/** 昵称: the screen refuses an empty or unchanged name, the server takes a new one, the settings show it. */
	@Test
	public void changeNickname() {
		PersonSetActivity set = openPersonSet();
		assertTrue(shows(set, "李家人") && shows(set, "13800000002"));
		click(set, "昵称");
		UpdateNicknameActivity nick = started(set, UpdateNicknameActivity.class);
		EditText name = (EditText) nick.findViewById(R.id.et_alert_nickname);
		assertEquals("李家人", name.getText().toString());
		// The unchanged name is refused first, then a blank one, each with its own toast:
		// "请输入新的昵称" versus "请输入昵称".
		click(nick, "保存");
		assertEquals("请输入新的昵称", toast());
		name.setText(" ");
		click(nick, "保存");
		assertEquals("请输入昵称", toast());
		name.setText("小李");
		click(nick, "保存");
		// The screen closes only after the server has answered, so the toast and the stored name
		// are checked after it finishes.
		assertTrue(waitFor(nick::isFinishing));
		assertEquals("修改成功！", toast());
		assertEquals("小李", backend.find("users", "mobile", "13800000002").get("nickName").getAsString());
		// The new name is expected only once the settings screen comes back to the front.
		setController.pause().stop().restart().start().resume();
		assertTrue(shows(set, "小李"));
	}

	/** 头像: a photo from the camera, cropped, uploaded; the server keeps it and the My tab shows it; a cancelled camera changes nothing. */
	@Test
	public void changeAvatar() throws Exception {
		PersonSetActivity set = openPersonSet();
		click(set, "头像");
		clickDialog("拍照");
		Intent camera = shadowOf(set).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes a red photo where the screen asked.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is a single colour, so red() passes on any crop of it, judging by the centre
		// pixel.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		// A camera that answers with an Intent without a Uri goes on to the cropper too.
		shadowOf(set).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(CropperActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// A null result also leads to the cropper; that second cropper Intent is the one read
		// below, after settle lets the screen start it.
		shadowOf(set).receiveResult(camera, Activity.RESULT_OK, null);
		settle(100);

		Intent cropIntent = shadowOf(set).getNextStartedActivity();
		assertEquals(CropperActivity.class.getName(), cropIntent.getComponent().getClassName());
		CropperActivity crop = Robolectric.buildActivity(CropperActivity.class, cropIntent).setup().get();
		click(crop, "完成");
		assertTrue(crop.isFinishing());
		// A cropper result with no data still leads on to the upload dialog.
		shadowOf(set).receiveResult(cropIntent, Activity.RESULT_OK, null);
		settle(100);
		clickDialog("上传");
		assertTrue(waitFor(() -> "上传成功！".equals(toast())));

		JsonObject user = backend.find("users", "mobile", "13800000002");
		String avatar = user.get("avatar").getAsString();
		// The avatar URL is on the test backend's port, and its last path segment names the stored
		// file in avatarFiles.
		assertTrue(avatar, avatar.startsWith("http://127.0.0.1:" + Backend.PORT + "/sso/avatar/"));
		// startsWith allows the app's copy to carry more after the stored URL.
		assertTrue(Constant.getAvatar().startsWith(avatar));
		JsonObject file = backend.find("avatarFiles", "name", avatar.substring(avatar.lastIndexOf('/') + 1));
		byte[] jpeg = Base64.getDecoder().decode(file.get("data").getAsString());
		assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));

		// The My tab's picture is the uploaded one.
		assertTrue(waitFor(() -> red(MyUI.ui)));

		// Cancelling the camera next time opens no cropper with the old photo.
		click(set, "头像");
		clickDialog("拍照");
		shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled camera starts nothing, not even a cropper with the previous photo.
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	/** Whether an ImageView under v shows a red picture. */
	static boolean red(View v) {
		if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			if (d instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
				return Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (red(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
