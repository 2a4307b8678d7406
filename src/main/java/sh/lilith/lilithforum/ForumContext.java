package sh.lilith.lilithforum;

import android.content.Context;

/**
 * The application context the forum works in, kept from LilithForum.init.
 */
public class ForumContext {
    private static final ForumContext INSTANCE = new ForumContext();

    private Context mContext;

    public static ForumContext getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
