package unnamed;

import android.content.Context;

/**
 * DialogBuilder under the name the activity and the settings and search screens create; it is
 * also an AppDialog, and its chained setters keep the MessageDialog type.
 */
public class MessageDialog extends AppDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    public MessageDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public MessageDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public MessageDialog setIcon(int icon, int iconTint, DialogCallback callback) {
        super.setIcon(icon, iconTint, callback);
        return this;
    }
}
