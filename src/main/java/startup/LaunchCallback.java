package startup;

/**
 * The app's callback into the launch module.
 */
public class LaunchCallback {
}
