package unnamed;

/**
 * A change of the screen's state; type 1 is the screen going off.
 */
public class ScreenEvent {

    private final int type;

    public ScreenEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
