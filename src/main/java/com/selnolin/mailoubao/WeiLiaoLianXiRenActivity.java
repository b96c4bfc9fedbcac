/*
 * Shows the conversation list after refreshing the chat library's user cache with names and
 * avatars. On create, the progress dialog is shown and getdata starts a worker. The worker
 * collects the target ids of the local conversations, sends them to the server and parses the
 * reply into chatInfoData. On success, handler_get then caches each returned user and the
 * signed-in user on the main thread and calls show, which adds the list fragment. On failure show
 * is still called, without the cache update.
 */
package com.selnolin.mailoubao;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.google.gson.Gson;
import com.selnolin.model.ChatInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 微聊联系人页面
 */
public class WeiLiaoLianXiRenActivity extends BaseActivity {

    ProgressDialog pg;
    /**
     * Written by the worker thread and read by handler_get only after message 0, so it is set
     * whenever case 0 runs.
     */
    private ChatInfoM chatInfoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wei_liao_lian_xi_ren);
        intview();
        changeTitle("微聊");
        pg.setMessage("加载中...");
        pg.setCanceledOnTouchOutside(false);
        pg.show();
        getdata();
    }

    private void intview() {
        pg = new ProgressDialog(this);
    }

    private void getdata() {
        // getList runs inside the worker's try, so a failure while reading conversations also ends
        // as message 1.
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id", getList());
                    String jsonStr = NetUtils.sendByGet(HttpIp.MyAdmin, params);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_get.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        chatInfoData = gson.fromJson(jsonStr, ChatInfoM.class);

                        // An empty reply, a msgcode other than "0" and any exception all send
                        // message 1.
                        if (chatInfoData.getMsgcode().equals("0")) {
                            handler_get.sendEmptyMessage(0);
                        } else {
                            handler_get.sendEmptyMessage(1);
                        }
                    }

                } catch (Exception e) {
                    handler_get.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private Handler handler_get = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog closes on either outcome, and the conversation list is shown in both
            // cases.
            pg.dismiss();
            switch (msg.what) {
                case 0:
                    for (int i = 0; i <chatInfoData.getData().size(); i++) {
                        // Each entry is cached as id, name and an avatar URL built by prefixing
                        // HttpIp.Ip to the returned path.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(chatInfoData.getData().get(i).getId(),
                                chatInfoData.getData().get(i).getName(), Uri.parse(HttpIp.Ip+chatInfoData.getData().get(i).getAvatar())));
                    }
                            // The signed-in user is cached from stored preferences in the same
                            // way, so that user's entry is refreshed too.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(PreferencesUtils.getString(WeiLiaoLianXiRenActivity.this, "id"),
                            PreferencesUtils.getString(WeiLiaoLianXiRenActivity.this,"user_name"), Uri.parse(HttpIp.Ip + PreferencesUtils.getString(WeiLiaoLianXiRenActivity.this, "avatar"))));
                    show();
                    break;
                case 1:
                    show();
                    break;
            }
        }
    };

    /**
     * Joins the target ids of all local conversations with commas and drops the trailing one, e.g.
     * targets a and b give "a,b"; with no list it returns an empty string.
     */
    private String getList() {
        String str = "";
        List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                str = str + list.get(i).getTargetId() + ",";
            }
            str = str.substring(0,str.length()-1);
            return str;
        } else {
            return str;
        }
    }

    /**
     * Adds a new fragment each time it runs; here it runs once per load, from handler_get.
     */
    public void show() {
        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话不聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")// 设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")// 设置系统会话非聚合显示
                .build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.conversationlista, fragment);
        // The reply may come after the screen was left; a new screen shows the list again.
        transaction.commitAllowingStateLoss();

    }
}
