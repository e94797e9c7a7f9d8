/*
 * Shows a user's profile with avatar, name and signature, and lets the viewer open the avatar
 * full-size, start a one-to-one chat or add the user to a blacklist. The profile arrives as a
 * Parcelable argument written by newInstance and read in onViewCreated, before views, listeners
 * and data are set up in that order. initData asks the presenter for the blacklist, and the
 * presenter answers through showBlackList, which picks the blacklist button's click behaviour.
 * addBlackSuccess then swaps that behaviour once an add has succeeded.
 */
package com.belnevia.wisedu.plus.ui.teacher.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import com.module.basis.util.ui.UIUtils;
import com.belnevia.widget.gallery.PhotoActivity;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.im.IMHelper;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.plus.widget.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonAlertDialog;
import unnamed.HomePageMediaPresenter;

public class HomePageMediaFragment extends MvpFragment implements HomePageMediaContract.View {
    /**
     * Bundle key under which newInstance stores the profile and onViewCreated reads it back.
     */
    public static final String USER_COMPLETE = "UserComplete";
    /**
     * Created in inject and also assigned to mBasePresenter, so this field and the base class
     * share one presenter.
     */
    HomePageMediaPresenter presenter;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_add_black_list)
    TextView tvAddBlackList;
    @BindView(R.id.ll_send_msg)
    LinearLayout llSendMsg;

    UserComplete mUserComplete;

    /**
     * Passing the profile through fragment arguments lets Android restore it when the fragment is
     * recreated.
     */
    public static HomePageMediaFragment newInstance(UserComplete userComplete) {
        HomePageMediaFragment fragment = new HomePageMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_COMPLETE, userComplete);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void inject() {
        presenter = new HomePageMediaPresenter(this);
        mBasePresenter = presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires creation through newInstance, since getArguments would otherwise be null. Must
        // run before the three init calls, which all dereference mUserComplete.
        mUserComplete = getArguments().getParcelable(USER_COMPLETE);
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        // Ids are compared case-insensitively. On the viewer's own profile, the blacklist and chat
        // controls are hidden, because blocking or messaging oneself has no use.
        if (SystemManager.getInstance().getUserId().equalsIgnoreCase(mUserComplete.getId())) {
            tvAddBlackList.setVisibility(View.GONE);
            llSendMsg.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        civAvatar.setOnClickListener(v -> {
            // A null or empty image URL makes the tap do nothing. Otherwise the single URL is
            // opened at index 0 of a one-item album.
            if (!TextUtils.isEmpty(mUserComplete.getImg())) {
                List<String> photos = new ArrayList<>();
                photos.add(mUserComplete.getImg());
                PhotoActivity.openPhotoAlbum(getNotNullActivity(), photos, null, 0);
            }
        });

        llSendMsg.setOnClickListener(v -> {
            IMHelper.openP2pChattingPage(mUserComplete.getId(), mUserComplete.getName());
        });


    }

    private void initData() {
        // The default avatar drawable is shown until the image loads.
        Glide.with(this)
                .load(mUserComplete.getImg())
                .placeholder(R.drawable.default_man)
                .into(civAvatar);
        tvName.setText(mUserComplete.getName());
        tvDesc.setText(mUserComplete.getSignature());

        // Until the presenter calls showBlackList, the blacklist button has no click listener, so
        // taps do nothing.
        presenter.getBlackList();
    }

    @Override
    public void showBlackList(List<String> blackList) {
        // Already blacklisted users only get a notice; others get a confirmation dialog
        if (blackList.contains(mUserComplete.getId())) {
            tvAddBlackList.setOnClickListener(v -> {
                alertWarn("已加入黑名单");
            });
        } else {
            tvAddBlackList.setOnClickListener(v -> {
                // A new dialog is built on each tap, and its title formats the user's name into
                // the join_black_info string.
                CommonAlertDialog dialog = new CommonAlertDialog(getNotNullActivity());
                dialog.builder()
                        .setCancelable(false)
                        .setTitle(String.format(UIUtils.getString(R.string.join_black_info),
                                mUserComplete.getName()));
                dialog.setMsg(UIUtils.getString(R.string.teacher_black_info));
                dialog.setPositiveButton("确定", v1 -> {
                    presenter.addBlackList(mUserComplete.getId());
                });
                // The cancel button has no action attached, so only confirming reaches
                // presenter.addBlackList.
                dialog.setNegativeButton("取消", null);
                dialog.show();

            });
        }
    }

    @Override
    public void addBlackSuccess() {
        // Replaces the confirmation listener, so later taps take the same already-blacklisted path
        // as showBlackList.
        tvAddBlackList.setOnClickListener(v -> {
            alertWarn("已加入黑名单");
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_page_media;
    }
}
