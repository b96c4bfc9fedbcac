package com.selnolin.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.selnolin.mailoubao.R;
import com.selnolin.model.ChatInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The 微聊 tab: as WeiLiaoLianXiRenActivity does, it asks the server for the names and avatars of
 * the people in the chat kit's conversations, puts them in the kit's user cache and then shows the
 * kit's conversation list. It loads again each time the tab is shown.
 */
public class WeiLiaofragment extends Fragment {
	ChatInfoM chatInfoM;

	public static WeiLiaofragment instantiation() {
		return new WeiLiaofragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wei_liao, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getdata();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getdata();
		}
	}

	private void getdata() {
		final List<String> ids = new ArrayList<String>();
		List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList();
		if (list != null) {
			for (Conversation c : list) {
				ids.add(c.getTargetId());
			}
		}
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", TextUtils.join(",", ids));
					chatInfoM = new Gson().fromJson(NetUtils.sendByGet(HttpIp.MyAdmin, params), ChatInfoM.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	// Whatever the reply, the list is shown; names the server gave replace the ids.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (chatInfoM != null && chatInfoM.getMsgcode().equals("0")) {
				for (ChatInfoM.ChatInfo c : chatInfoM.getData()) {
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(c.getId(), c.getName(), Uri.parse(HttpIp.Ip + c.getAvatar())));
				}
			}
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.weiliao_list, new ConversationListFragment()).commit();
		}
	};
}
