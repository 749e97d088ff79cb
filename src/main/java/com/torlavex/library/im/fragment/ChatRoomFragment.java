/*
 * Shows one chat room as a message list, an input box and a send button. newInstance puts the room
 * id into the arguments, initListener obtains ChatRoomViewModel and observes its message, room
 * state, member count and toast streams, and loadData then passes the room id to the view model
 * and requests room info. Sent text goes through the view model, and observed messages are
 * appended and scrolled into view. A blocked user gets a dialog that can only close the activity,
 * and member counts go up to a host activity that implements ResultCallback.
 */
package com.torlavex.library.im.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.library.im.R;
import com.torlavex.library.im.adapter.ChatRoomMessageAdapter;
import com.torlavex.library.im.viewmodel.ChatRoomViewModel;

import app.util.ToastUtils;
import app.route.callback.ResultCallback;
import im.bean.ChatRoomData;

import io.rong.imlib.model.Message;

public class ChatRoomFragment extends BaseFragment implements View.OnClickListener {
    // 消息显示控件
    private RecyclerView messageList;
    // 输入框
    private EditText messageInput;
    // 发送按钮
    private Button sendButton;

    // 聊天室消息列表数据源
    private ChatRoomMessageAdapter adapter;
    // vm
    private ChatRoomViewModel viewModel;

    // 聊天室人数结果回调(通过activity向上传递)
    private ResultCallback callback;

    /**
     * Public so the fragment manager can re-create it; build instances with newInstance, which
     * supplies the room id argument.
     */
    public ChatRoomFragment() {
    }

    private void initViews(View view) {
        messageList = (RecyclerView) view.findViewById(R.id.rv_content);
        messageInput = (EditText) view.findViewById(R.id.et_message);
        sendButton = (Button) view.findViewById(R.id.btn_send_message);
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        sendButton.setOnClickListener(this);
        adapter = new ChatRoomMessageAdapter();
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        messageList.setAdapter(adapter);
    }

    /**
     * The room id goes under key "id", which loadData reads back.
     */
    public static Fragment newInstance(String roomId) {
        Bundle args = new Bundle();
        args.putString("id", roomId);
        Fragment fragment = new ChatRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_fragment_chat_room;
    }

    @Override
    public void initListener() {
        // Obtained through the activity rather than this fragment, as MemberListFragment does for
        // the same class.
        viewModel = new BaseViewModelProvider(getActivity()).get(ChatRoomViewModel.class);
        viewModel.getMessages().observe(this, new SimpleObserver<Message>() {
            @Override
            public void onSuccess(Message data) {
                super.onSuccess(data);
                adapter.addData(data);
                // After the add the list has at least one item, so size minus one is the newest
                // message's index.
                messageList.smoothScrollToPosition(adapter.getData().size() - 1);
            }
        });

        /*
         * 监听房间状态, 用来判断当前用户是否被封禁
         * */
        viewModel.getRoomState().observe(this, new SimpleObserver<ChatRoomData>() {
            @Override
            public void onSuccess(ChatRoomData data) {
                super.onSuccess(data);
                // Any nonzero block status counts as blocked.
                if (data.getMember().getBlockStatus() != 0) {
                    Dialog dialog = new AlertDialog.Builder(ChatRoomFragment.this.getActivity())
                            .setMessage("您已被禁封,无法进入聊天室")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ChatRoomFragment.this.getActivity().finish();
                                }
                            }).create();
                    dialog.show();
                    // With cancel disabled, the only way to dismiss is the button, which finishes
                    // the host activity.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }
            }
        });

        viewModel.getMemberCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer total) {
                // Counts are dropped when the host activity does not implement ResultCallback.
                if (callback != null) {
                    callback.onResult(total);
                }
            }
        });

        viewModel.getToast().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any emitted value finishes the host activity, and the string itself is not
                // shown.
                getActivity().finish();
            }
        });
    }

    @Override
    public void initView(View view) {
        initViews(view);
    }

    @Override
    public void loadData() {
        // Requires the arguments from newInstance and the viewModel created in initListener, and
        // without either this throws NullPointerException.
        Bundle args = getArguments();
        String roomId = args.getString("id");
        viewModel.setRoomId(roomId);
        viewModel.loadRoomInfo();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ResultCallback) {
            callback = (ResultCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // 获取内容
            String content = messageInput.getText().toString();
            // Empty text only shows a hint toast, while whitespace-only text is not empty and is
            // sent.
            if (!TextUtils.isEmpty(content)) {
                // The input is cleared before sending, so the text is gone whatever the send
                // outcome.
                messageInput.getText().clear();
                viewModel.sendMessage2(content);
            } else {
                ToastUtils.show("请输入要发送的内容");
            }
        }
    }
}
