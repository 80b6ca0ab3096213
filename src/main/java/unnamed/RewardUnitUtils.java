package unnamed;

/**
 * The name of the app's reward unit.
 */
public class RewardUnitUtils {

    public static String getUnitName() {
        return "金币";
    }
}
