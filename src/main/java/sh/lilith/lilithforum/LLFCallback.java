package sh.lilith.lilithforum;

/**
 * Hears the forum's events: the codes below, or a code the forum page posts, with its message.
 */
public interface LLFCallback {
    /** The forum could not open: msg says why. */
    int CODE_ERROR = -1;
    /** The forum screen opened: msg is the page. */
    int CODE_SHOW = 1;
    /** The forum screen closed. */
    int CODE_HIDE = 2;
    /** A page failed to load: msg is its url. */
    int CODE_PAGE_ERROR = 3;
    /** An image the player picked was uploaded: msg is the server's answer. */
    int CODE_IMAGE_UPLOADED = 4;

    void callback(int code, String msg);
}
