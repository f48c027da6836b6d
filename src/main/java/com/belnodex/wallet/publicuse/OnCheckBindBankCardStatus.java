/*
 * Receives each outcome of the bank card check; the Bundle methods get the decrypted card details.
 */
package com.belnodex.wallet.publicuse;

import android.os.Bundle;

public interface OnCheckBindBankCardStatus {
    void OnLoginOut();
    void OnNoBind(Bundle bundle);
    void OnSpecialHadOauthFail();
    void OnSpecialUserWaitOauth(Bundle bundle);
    void OnHadBind(Bundle bundle);
    void showNoticeInfo(String notice);
}
