// Stand-in for the Umeng social share SDK: share content for Sina.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
