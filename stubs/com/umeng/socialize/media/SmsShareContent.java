// Stand-in for the Umeng share SDK (4.x) Sms share content.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
