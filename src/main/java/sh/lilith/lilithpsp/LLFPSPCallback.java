package sh.lilith.lilithpsp;

/**
 * What the customer-service module tells the game: the player's unread message count as the
 * type, and the server's answer as the message.
 */
public interface LLFPSPCallback {
    void callback(int type, String msg);
}
