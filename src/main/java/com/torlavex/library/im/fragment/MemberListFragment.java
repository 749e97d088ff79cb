/*
 * Shows a paged, refreshable member list for one chat room and lets a privileged viewer mute or
 * block members. The viewer's role comes from the room state of ChatRoomViewModel, obtained
 * through the activity, while member pages and the mute and block results come from a
 * MemberViewModel owned by this fragment. onCreateView wraps the layout in a Gloading holder,
 * loadData switches it to loading, and the member observer switches it to empty or content.
 * Confirmed button clicks pass the row position to the view model, and the result handlers flip
 * that row's state locally.
 */
package com.torlavex.library.im.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.library.im.R;
import com.torlavex.library.im.adapter.MemberAdapter;
import com.torlavex.library.im.viewmodel.ChatRoomViewModel;
import com.torlavex.library.im.viewmodel.MemberViewModel;

import com.billy.android.loading.Gloading;
import im.bean.ChatRoomData;
import im.bean.ChatRoomMember;

import java.util.List;

public class MemberListFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener,
        HLQuickAdapter.OnItemClickListener, MyRefreshLayout.RefreshListener {
    private RecyclerView memberList;
    private MyRefreshLayout refreshLayout;

    private MemberAdapter adapter;
    private MemberViewModel viewModel;
    private Gloading.Holder helper;

    private void initViews(View view) {
        memberList = (RecyclerView) view.findViewById(R.id.rv_content);
        refreshLayout = (MyRefreshLayout) view.findViewById(R.id.container_refresh);

        adapter = new MemberAdapter();
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        memberList.setAdapter(adapter);

        refreshLayout.setOnMyLoadMoreListener(this);
        refreshLayout.setOnMyRefreshListener(this);
    }

    public static Fragment newInstance(String roomId) {
        Fragment fragment = new MemberListFragment();
        Bundle args = new Bundle();
        args.putString("id", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_fragment_member_list;
    }

    @Override
    public void initListener() {
        // 监听房间状态, 用来判断当前用户角色
        BaseViewModelProvider provider = new BaseViewModelProvider(getActivity());
        // Obtained through the activity, as ChatRoomFragment does for the same class.
        ChatRoomViewModel vm = provider.get(ChatRoomViewModel.class);
        vm.getRoomState().observe(this, new SimpleObserver<ChatRoomData>() {
            @Override
            public void onSuccess(ChatRoomData data) {
                super.onSuccess(data);
                adapter.setRole(data.getMember().getRole());
                // A full refresh is needed because the role changes the buttons on every row
                // already bound.
                adapter.notifyDataSetChanged();
                // Button clicks are handled only for viewers whose role is not 3, and once set the
                // listener is not removed.
                if (data.getMember().getRole() != 3) {
                    adapter.setOnChildClickListener(MemberListFragment.this::onItemClick);
                }
            }
        });

        // Scoped to this fragment, unlike the room view model above.
        viewModel = new BaseViewModelProvider(this).get(MemberViewModel.class);
        viewModel.getMembers().observe(this, new SimpleObserver<PageBean<ChatRoomMember>>() {
            @Override
            public void onSuccess(PageBean<ChatRoomMember> data) {
                super.onSuccess(data);
                List<ChatRoomMember> list = data.getRows();
                // Ends both the refresh and load-more indicators, passing whether this page is the
                // last.
                refreshLayout.finishAll(data.isLastPage());
                if (data.isFirstPage()) {
                    // An empty first page shows the empty view and leaves the adapter's current
                    // rows in place.
                    if (list.isEmpty()) {
                        helper.showEmpty();
                    } else {
                        helper.showLoadSuccess();
                        adapter.setNewData(list);
                    }
                } else {
                    // Later pages are appended, including empty ones.
                    adapter.addData(list);
                }
            }
        });

        viewModel.getAdminResult().observe(this, new SimpleObserver<Integer>(getActivity()) {
            @Override
            public void onSuccess(Integer pos) {
                super.onSuccess(pos);
                // pos is the position given to setAdmin, so it must still point at the same row
                // when the result arrives.
                ChatRoomMember member = adapter.getItem(pos);
                // The local state is flipped rather than reloaded, which keeps the button label
                // and the next dialog text in step.
                member.toggleMute();
                adapter.notifyItemChanged(pos, member);
            }
        });

        viewModel.getForbidResult().observe(this, new SimpleObserver<Integer>(getActivity()) {
            @Override
            public void onSuccess(Integer pos) {
                super.onSuccess(pos);
                ChatRoomMember member = adapter.getItem(pos);
                // Same as the mute result, for the block state.
                member.toggleBlock();
                adapter.notifyItemChanged(pos, member);
            }
        });
    }

    @Override
    public void initView(View view) {
        initViews(view);
    }

    @Override
    public void loadData() {
        Bundle arguments = getArguments();
        // helper.showLoading() is called before the first load. helper is set in onCreateView, which runs
        // before this.
        helper.showLoading();
        viewModel.setRoomId(arguments.getString("id"));
        // true requests the first page, so the result goes through the first-page branch of the
        // member observer.
        viewModel.loadMembers(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        // The inflated root is wrapped by the helper, and the view returned to the framework is
        // helper.getWrapper(), not root itself.
        helper = Gloading.getDefault().wrap(root);
        return helper.getWrapper();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh restarts from the first page, while onLoadMore below asks for the next
        // one.
        viewModel.loadMembers(true);
    }

    @Override
    public void onLoadMore() {
        viewModel.loadMembers(false);
    }

    @Override
    public void onItemClick(HLQuickAdapter adapter, View view, int position) {
        ChatRoomMember member = this.adapter.getItem(position);
        if (view.getId() == R.id.item_btn_block) {
            // Status 0 means the dialog offers to block, and any other value offers to unblock.
            String message = member.getBlockStatus() == 0 ? "您确定要封禁当前用户吗？" : "您确定要解封当前用户吗？";
            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // setForbidden gets true to block a currently unblocked member and
                            // false to unblock, plus the row position that getForbidResult later
                            // returns.
                            viewModel.setForbidden(member.getBlockStatus() == 0, member.getMemberId(), position);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else if (view.getId() == R.id.item_btn_mute) {
            String message = member.getMuteStatus() == 0 ? "您确定要禁言当前用户吗？" : "您确定要解禁当前用户吗？";
            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // setAdmin gets true when the member is unmuted, and its result drives
                            // the mute toggle in the getAdminResult observer.
                            viewModel.setAdmin(member.getMuteStatus() == 0, member.getMemberId(), position);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }
    }
}
