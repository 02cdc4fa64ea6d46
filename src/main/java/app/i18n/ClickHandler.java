package app.i18n;

/** The <code>ClickHandler</code> is a callback without arguments. */
public interface ClickHandler {
    /** performs the action of the callback. */
    void onActivate();
}
