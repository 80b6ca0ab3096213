package unnamed;

public final class DownloadProgress {
    private final int value;

    public DownloadProgress(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
