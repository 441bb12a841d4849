// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
