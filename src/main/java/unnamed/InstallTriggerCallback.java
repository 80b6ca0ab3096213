package unnamed;

import com.obraren.sceneadsdk.guideDownload.GuideInstallController;

/**
 * What the install triggers call back: the guide's install controller.
 */
public interface InstallTriggerCallback extends GuideInstallController {
}
