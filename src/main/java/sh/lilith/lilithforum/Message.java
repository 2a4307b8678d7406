package sh.lilith.lilithforum;

import android.app.Activity;

/**
 * A message on the forum's MessageBus: what happened (type), on which activity, and its data.
 */
public class Message {

    public enum MessageType {
        /** data: {Integer requestCode, String[] permissions, int[] grantResults} */
        REQUEST_PERMISSION_CALLBACK,
        /** data: {Integer requestCode, Integer resultCode, Intent data} */
        ACTIVITY_RESULT_CALLBACK
    }

    public final Activity activity;
    public final MessageType type;
    public final Object data;

    public Message(Activity activity, MessageType type, Object data) {
        this.activity = activity;
        this.type = type;
        this.data = data;
    }
}
