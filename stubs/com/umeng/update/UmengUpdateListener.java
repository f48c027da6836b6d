// Stand-in for Umeng update's result callback: status 0 has update (with its UpdateResponse), 1 no update, 3 time out.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
