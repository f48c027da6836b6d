package com.belnodex.wallet.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encodings the app and the server agree on (values made with openssl and md5sum). */
@RunWith(RobolectricTestRunner.class)
public class ProtocolEncodingTest {

    @Test
    public void md5SignIsLowercaseHexOfTextPlusKey() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Algorithm.getInstance().sign("123456", ""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Algorithm.getInstance().sign("123", "456"));
    }

    @Test
    public void encryptIsAesEcbBase64AndDecryptReversesIt() {
        assertEquals("fUjEeE2TI/5VyVAhahyAZw==", Utils.encrypt("13800000000"));
        assertEquals("8r2Jfb3XEZwl4YI9rS4jeg==", Utils.encrypt("张三"));
        assertEquals("张三", Utils.decrypt("8r2Jfb3XEZwl4YI9rS4jeg=="));
        assertEquals("plain text", Utils.decrypt("plain text"));
    }
}
