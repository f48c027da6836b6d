// Stand-in for the Umeng share SDK (4.x) QZone share content.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
