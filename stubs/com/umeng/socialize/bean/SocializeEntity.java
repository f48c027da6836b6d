// Stand-in for the Umeng share SDK (4.x) share entity, handed to the listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
