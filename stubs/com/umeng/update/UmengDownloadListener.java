// Stand-in for Umeng update's download listener (only ever removed here; no download runs).
package com.umeng.update;

public interface UmengDownloadListener {
}
