/*
 * Shows a centered dialog of four feedback options about an advertisement, created through
 * newIntance, which packs an id and a type into the fragment arguments. onCreate reads them back
 * and fixes the dialog size, and initView wires every option to one shared listener. Any tap
 * dismisses the dialog and, when an id exists, sends a frequency update for that id and type
 * through CommentRepository. Which option was tapped is not sent.
 */
package com.mc.browser.view.dialog;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.repository.CommentRepository;
import com.mc.browser.view.dialog.base.BaseCenterDialogFragment;

/**
 * 类描述:广告兴趣Dialog
 */

public class AdvertisementInterestDialog extends BaseCenterDialogFragment {
    private String mId;
    private int mType;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_advertisement_interest;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSize(343, 152);
        Bundle bundle = getArguments();
        // Without arguments, mId stays null and mType stays 0, so taps only dismiss the dialog.
        if (bundle != null) {
            mId = bundle.getString("id");
            mType = bundle.getInt("type", 0);
        }
    }


    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_uninterested).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_unreliable).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_poor_quality).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_frequent_occurrence).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAllowingStateLoss();
            // A null or empty id skips the request, but the dialog has already been dismissed
            // either way.
            if (!TextUtils.isEmpty(mId)) {
                CommentRepository commentRepository = new CommentRepository();
                // The result is observed against the host activity's lifecycle, and the callback
                // ignores it.
                commentRepository.updateFrequency(mId, mType).observe(getActivity(), new Observer<BaseBean>() {
                    @Override
                    public void onChanged(@Nullable BaseBean baseBeen) {

                    }
                });
            }
        }
    };

    /**
     * These keys must match the ones onCreate reads back.
     */
    public static AdvertisementInterestDialog newIntance(String id, int type) {
        AdvertisementInterestDialog advertisementInterestDialog = new AdvertisementInterestDialog();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        advertisementInterestDialog.setArguments(bundle);
        return advertisementInterestDialog;
    }
}
