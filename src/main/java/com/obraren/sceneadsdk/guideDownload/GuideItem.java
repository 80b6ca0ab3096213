package com.obraren.sceneadsdk.guideDownload;

/**
 * One app of the guide config: its package, its APK's URL, its icon's URL, and where its APK is
 * kept once chosen.
 */
public class GuideItem {

    public String packageName;

    public String url;

    public String image;

    public String localPath;
}
