package app.store;

/**
 * Read side of a Channel row; each getter matches the column of the same name.
 */
public interface ChannelAccessor {
    long getCf0();
    String getCf2();
    String getCf3();
    String getCf4();
    String getCf5();
    String getCf6();
    String getCf7();
    String getCf8();
    boolean isCfs();
}
