package com.obraren.sceneadsdk.guideDownload;

import unnamed.GuideDownloadController;

/**
 * What the install triggers ask of the guide: its config, whether the app is left, and an install
 * (a trigger's, or the app's own).
 */
public interface GuideInstallController extends GuideDownloadController {

    GuideConfig getConfig();

    boolean isAppExited();

    void tryInstall(boolean app);
}
