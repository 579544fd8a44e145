// Stand-in for the NetEase UIKit's base fragment (com.netease.nim.uikit.common.fragment.TFragment):
// a v4 Fragment with a refresh hook run when the fragment is shown again.
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

public abstract class TFragment extends Fragment {

    /**
     * Reload what the fragment shows. The base calls it when a hidden fragment is shown again;
     * the default does nothing.
     */
    public void onBaseRefresh() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isAdded()) {
            onBaseRefresh();
        }
    }
}
