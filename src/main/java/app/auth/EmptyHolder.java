package app.auth;

/**
 * Version information of the store itself; MyMainActivity.getVersion() has none to give.
 */
public class EmptyHolder {
    public String appURL;
}
