/*
 * Common base fragment that adds the IDefine constants and otherwise leaves view creation to
 * Fragment's default.
 */
package com.easy.pony.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.easy.pony.util.IDefine;

public class BaseFragment extends Fragment implements IDefine {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
