/*
 * Calls lazyLoad when the page becomes visible while resumed, and on every onResume while visible,
 * so it can run many times and implementations must handle repeated loads.
 */
package com.belnodex.wallet.homepage;

import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment：页面对用户可见时调用lazyLoad()（切到该页，或所在界面回到前台时）
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first onResume the views do not exist yet; onResume loads then.
        if (isVisibleToUser && isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
