/*
 * Support-library fragment that supplies no view: onCreateView returns null, so it shows nothing
 * on screen.
 */
package com.app.alipay.demo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ExternalFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return null;
	}
}
