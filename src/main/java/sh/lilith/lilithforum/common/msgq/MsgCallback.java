package sh.lilith.lilithforum.common.msgq;

import sh.lilith.lilithforum.Message;

/**
 * Receives the forum's messages of the types it subscribed to on the MessageBus.
 */
public interface MsgCallback {
    void onReceiveMessage(Message msg);
}
