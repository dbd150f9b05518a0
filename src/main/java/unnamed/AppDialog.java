package unnamed;

import android.content.Context;

/**
 * DialogBuilder under the name the restart and link callbacks keep (they only dismiss it).
 */
public class AppDialog extends DialogBuilder {

    public AppDialog(Context context) {
        super(context);
    }
}
