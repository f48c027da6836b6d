// Stand-in for the Umeng share SDK (4.x) Sina share content.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
