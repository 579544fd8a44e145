package com.quaviro.heihei.ui.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quaviro.heihei.ui.main.fragment.MainFragmentAdapter;

import java.util.List;

/**
 * Pages of the follow / fans screen: one page per fragment, in list order, as MainFragmentAdapter.
 */
public class MessageMainFragmentAdapter extends MainFragmentAdapter {

    public MessageMainFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
