/*
 * Shows the signed-in user's name, mobile and avatar from stored preferences, or a 登录/注册 prompt
 * when the stored "login" flag is not 1. The views are found once in onCreateView and filled in
 * onResume, so onCreateView must run before onResume reads them. The header tap checks the same
 * flag to choose between the nickname screen and login.
 */
package com.selnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mailoubao.LoginActivity;
import com.selnolin.mailoubao.R;
import com.selnolin.mailoubao.XiuGaiNiChengActivity;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.PreferencesUtils;

/**
 * The 我的 tab: the stored user at the top (tapping it changes the nickname, or logs in), and the
 * rela_* entries, which HomeActivity.doclick opens.
 */
public class WoDeFragment extends Fragment {
	TextView tv_name, tv_mobile;
	ImageView iv_avatar;

	/**
	 * Plain factory: the fragment takes no arguments.
	 */
	public static WoDeFragment instantiation() {
		return new WoDeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wo_de, container, false);
		tv_name = (TextView) view.findViewById(R.id.tv_wode_name);
		tv_mobile = (TextView) view.findViewById(R.id.tv_wode_mobile);
		iv_avatar = (ImageView) view.findViewById(R.id.iv_wode_avatar);
		view.findViewById(R.id.ll_wode_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login flag is read at tap time, not kept, so a login finished on another
				// screen counts from the next tap.
				if (PreferencesUtils.getInt(getActivity(), "login") == 1) {
					startActivity(new Intent(getActivity(), XiuGaiNiChengActivity.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		return view;
	}

	// Runs again on return from login or the nickname screen.
	@Override
	public void onResume() {
		super.onResume();
		if (PreferencesUtils.getInt(getActivity(), "login") == 1) {
			tv_name.setText(PreferencesUtils.getString(getActivity(), "user_name"));
			tv_mobile.setText(PreferencesUtils.getString(getActivity(), "user_mobile"));
			// The stored avatar value is a path, made absolute by putting HttpIp.Ip in front; the
			// loader fills iv_avatar itself.
			new ImageLoader(getActivity()).DisplayImage(HttpIp.Ip + PreferencesUtils.getString(getActivity(), "avatar"), iv_avatar, false);
		} else {
			// In this branch the avatar view is not touched and keeps what it last showed.
			tv_name.setText("登录/注册");
			tv_mobile.setText("");
		}
	}
}
