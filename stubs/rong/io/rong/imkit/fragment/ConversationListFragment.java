package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the RongCloud chat kit: the conversation list, one row per kept conversation
 * showing the cached name of its user, or its id when none is cached.
 */
public class ConversationListFragment extends Fragment {

	/** The uri's display settings (aggregation per type) do not change this plain list. */
	public void setUri(Uri uri) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<String> names = new ArrayList<String>();
		List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList();
		if (list != null) {
			for (Conversation c : list) {
				UserInfo info = RongIM.getInstance().getUserInfo(c.getTargetId());
				names.add(info != null ? info.getName() : c.getTargetId());
			}
		}
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		return listView;
	}
}
