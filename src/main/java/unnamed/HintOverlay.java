package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint shown once over a view: new HintOverlay(view).setText(text).dismissOnTouch()
 * .setBackgroundColor(background).setTextColor(textColor).show().
 * The hint sits just above the view, as the mini player it points at is at the bottom.
 */
public class HintOverlay {
    private final View anchor;
    private String text = "";
    private boolean dismissOnTouch;
    private int backgroundColor = Color.DKGRAY;
    private int textColor = Color.WHITE;

    public HintOverlay(View anchor) {
        this.anchor = anchor;
    }

    public HintOverlay setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * The hint closes at the first touch, on it or anywhere else.
     */
    public HintOverlay dismissOnTouch() {
        this.dismissOnTouch = true;
        return this;
    }

    public HintOverlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public HintOverlay setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Shows the hint once the view has been laid out (it may have just been made visible).
     */
    public void show() {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                showAbove();
            }
        });
    }

    private void showAbove() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, anchor.getResources().getDisplayMetrics());
        TextView hint = new TextView(anchor.getContext());
        hint.setText(text);
        hint.setTextColor(textColor);
        hint.setPadding(padding, padding, padding, padding);
        hint.measure(View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        if (dismissOnTouch) {
            popup.setOutsideTouchable(true);
            hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
        }
        popup.showAsDropDown(anchor, padding, -(anchor.getHeight() + hint.getMeasuredHeight()));
    }
}
