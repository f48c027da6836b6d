// Stand-in for the Umeng share SDK (4.x) Mail share content.
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {
}
