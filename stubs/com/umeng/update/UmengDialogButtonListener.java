// Stand-in for Umeng update's dialog button listener (only ever removed here).
package com.umeng.update;

public interface UmengDialogButtonListener {
}
