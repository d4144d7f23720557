/*
 * Records a voice clip to a new .amr file in the voice cache directory and reports to a listener.
 * start launches an AudioRecorder and, if startup was quick, a timer that every refresh ms posts
 * to the app handler. Each post reports an amplitude level from 0 to 7 and a countdown in the last
 * ten seconds, and calls finish automatically at max. finish and cancel both stop the timer and
 * the recorder; finish judges the file, while cancel deletes it. After any stop, isStoped makes
 * start, finish and cancel return at once, so each instance records only once.
 */
package com.android.silin.help;

import android.media.MediaRecorder;

import cc.hj.android.labrary.utils.LOG;

import com.android.silin.App;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Recorder {
	public static final int amplitude_count = 8;
	public static final long min = 2000;// 最短时间
	public static final long max = 60000;// 最长时间
	public static final long refresh = 200;// 刷新间隔
	public int count = 0;
	public String path;
	public long time;
	public long start_time;
	private Timer timer;
	OnRecordeLinstener onRecordeLinstener;
	AudioRecorder recorder;
	boolean isStoped = false;

	public interface OnRecordeLinstener {
		void onProcess(int value);

		void onSucceed(String path, long time);

		void onError(String error);

		void onTooShort();

		void onUnable();

		void countDown(int seconds);
	}

	public void start(OnRecordeLinstener l) {
		if (isStoped) {
			return;
		}
		start_time = System.currentTimeMillis();
		onRecordeLinstener = l;
		path = HelpManager.getVCCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr";

		recorder = new AudioRecorder(path);
		recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				if (onRecordeLinstener != null && !isStoped) {
					onRecordeLinstener.onError("录音失败！");
				}
			}
		});
		// The measured time is how long recorder.start took; its boolean result is only logged. On
		// the slow path the file is deleted and isStoped is set, with no listener callback.
		boolean is = recorder.start();
		long time = System.currentTimeMillis() - start_time;

		if (time > 500) {// 如果启动录音的时间超过500毫秒，那么就判定录音功能受限了
			recorder.stop();
			new File(path).delete();
			isStoped = true;
		} else {
			LOG.test_help_13(" recorder.start() time:    " + is + "    " + time);
			timer = new Timer();
			timer.schedule(task, 1, refresh);// 200毫秒刷新一次
		}

	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			count++;
			App.getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (onRecordeLinstener != null && !isStoped) {

						int asm = MediaRecorder.getAudioSourceMax();
						// Example: if asm were 10 and the amplitude 16384, then
						// 16384*800/10/10/32768 gives 4. The result is then clamped to 0..7.
						int dc = recorder.getAmplitude() * amplitude_count * 10 * 10 / asm / asm / 32768;
						if (dc > amplitude_count - 1) {
							dc = amplitude_count - 1;
						} else if (dc < 0) {
							dc = 0;
						}
						onRecordeLinstener.onProcess(dc);
						// The countdown comes from the tick count, truncated to whole seconds.
						// Example: count 246 gives (60000-49200)/1000 = 10, the first countdown
						// shown, and count 296 gives 800/1000 = 0, which finishes the recording.
						int countDown = (int) ((max - count * refresh) / 1000);
						if (countDown <= 0) {
							finish();
						} else if (countDown <= 10) {
							onRecordeLinstener.countDown(countDown);
						}
					}
				}
			});
		}
	};

	public void finish() {
		if (isStoped) {
			return;
		}
		isStoped = true;
		if (timer != null) {
			timer.cancel();
		}
		if (recorder != null) {
			recorder.stop();
		}
		time = System.currentTimeMillis() - start_time;
		long length = new File(path).length();
		if (onRecordeLinstener != null) {
			// An empty file is reported as unable before duration is checked. The duration must
			// exceed min, so exactly 2000 ms counts as too short. Too-short files are deleted,
			// while a successful file is left for the listener.
			if (length == 0) {// 文件大小为空
				onRecordeLinstener.onUnable();
			} else if (time > min) {
				onRecordeLinstener.onSucceed(path, time);
			} else {
				onRecordeLinstener.onTooShort();
				new File(path).delete();
			}
		}
	}

	public void cancel() {
		if (isStoped) {
			return;
		}
		isStoped = true;
		if (timer != null) {
			timer.cancel();
		}
		if (recorder != null) {
			recorder.stop();
		}
		// cancel deletes the file without calling the listener.
		new File(path).delete();
	}
}
