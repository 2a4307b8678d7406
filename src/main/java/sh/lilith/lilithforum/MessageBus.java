package sh.lilith.lilithforum;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import sh.lilith.lilithforum.common.msgq.MsgCallback;

/**
 * Carries the forum screen's results (permission and activity results) to the helpers that asked
 * for them: a helper registers, subscribes to the types it wants, and gets each posted message of
 * those types until it unregisters.
 */
public class MessageBus {
    private static final MessageBus INSTANCE = new MessageBus();

    private final Set<MsgCallback> mRegistered = new CopyOnWriteArraySet<>();
    private final Map<Message.MessageType, List<MsgCallback>> mSubscribers = new EnumMap<>(Message.MessageType.class);

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public void register(MsgCallback callback) {
        mRegistered.add(callback);
    }

    public synchronized void unregister(MsgCallback callback) {
        mRegistered.remove(callback);
        for (List<MsgCallback> subscribers : mSubscribers.values()) {
            subscribers.remove(callback);
        }
    }

    /**
     * Subscribes a registered callback to one type; a callback that has not registered gets
     * nothing.
     */
    public synchronized void subscribe(Message.MessageType type, MsgCallback callback) {
        List<MsgCallback> subscribers = mSubscribers.get(type);
        if (subscribers == null) {
            subscribers = new CopyOnWriteArrayList<>();
            mSubscribers.put(type, subscribers);
        }
        if (!subscribers.contains(callback)) {
            subscribers.add(callback);
        }
    }

    public void post(Message message) {
        List<MsgCallback> subscribers;
        synchronized (this) {
            subscribers = mSubscribers.get(message.type);
        }
        if (subscribers == null) {
            return;
        }
        for (MsgCallback callback : subscribers) {
            if (mRegistered.contains(callback)) {
                callback.onReceiveMessage(message);
            }
        }
    }
}
