/*
 * Records microphone audio to a fixed path as AMR narrowband at 8000 Hz. start builds a new
 * MediaRecorder each time, so start, stop, start works. stop releases the recorder and clears the
 * reference, after which getAmplitude returns 0. A listener given to setOnErrorListener is kept,
 * attached to each new recorder, and also called with what and extra of 0 when start fails.
 */
package com.android.silin.help;

import android.media.MediaRecorder;

import cc.hj.android.labrary.utils.LOG;

import java.io.File;

public class AudioRecorder {

	private MediaRecorder			mMediaRecorder;
	private String      mPath = null;

	private static int SAMPLE_RATE_IN_HZ = 8000;

	MediaRecorder.OnErrorListener onErrorListener;

	/**
	 * @param file 需要录制的文件的路径
	 */
	public AudioRecorder(String file) {

		mMediaRecorder = new MediaRecorder();
		mPath = file;
	}

	public String getFilePath() {
		return mPath;
	}

	/**
	 * 开始录制
	 */
	public boolean start() {

		try {

			final File file = new File(mPath);

			final File dir = file.getParentFile();

			// A path with no parent directory makes dir null; the NullPointerException this causes
			// is caught below, and start returns false.
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					if (null != onErrorListener) {
						onErrorListener.onError(mMediaRecorder, 0, 0);
					}
					return false;
				}
			}
			file.delete();
			mMediaRecorder=new MediaRecorder();
			if (null != onErrorListener) {
				mMediaRecorder.setOnErrorListener(onErrorListener);
			}
			// MediaRecorder needs the source, format, encoder and output file set in this order
			// before prepare and start. Another order throws IllegalStateException, which lands in
			// the catch.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
			mMediaRecorder.setOutputFile(mPath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (final Exception e) {
			if (null != onErrorListener) {
				onErrorListener.onError(mMediaRecorder, 0, 0);
			}
			LOG.test_help_13("播放 异常：  " + LOG.getStackTrace(e));
			return false;
		}
		LOG.test_help_13("播放 成功：  ");
		return true;
	}

	public void setOnErrorListener(MediaRecorder.OnErrorListener l) {
		if (null != mMediaRecorder) {
			mMediaRecorder.setOnErrorListener(l);
		}
		onErrorListener = l;
	}

	/**
	 * 停止录制
	 */
	public void stop() {

		if (mMediaRecorder == null)
			return;
		try {
			// If stop throws, the exception is swallowed and the reference stays non-null;
			// otherwise later stop calls return at once.
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		} catch (Exception e) {
		}
	}

	/**
	 * 获取录音波动
	 */
	public int getAmplitude() {
		if (mMediaRecorder != null) {
			return (mMediaRecorder.getMaxAmplitude());
		} else
			return 0;

	}

}
