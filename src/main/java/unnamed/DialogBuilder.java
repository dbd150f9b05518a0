/*
 * Builds a rounded white card in a dialog window. The constructor lays out, top to bottom, an
 * icon, a title, a message and a column for buttons. The icon, title and message start hidden, and
 * each setter reveals its view and returns the dialog so calls can chain before show(). The
 * spacing value sets all padding, sizes and margins, so the card scales with screen density.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message dialog: an icon, an optional title, a message and any added buttons, set up
 * by chained calls and then shown. Icon and buttons run their DialogCallback when pressed; a
 * button does not close the dialog itself (its callback dismisses it when it should). Colours
 * are colour resource ids.
 */
public class DialogBuilder extends Dialog {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonLayout;
    /**
     * Twelve dp in pixels. It sets the card padding (2x), the icon size (5x square), the corner
     * radius (half) and the gap above each button. For example, at density 2.0 spacing is 24 px,
     * so the padding is 48, the icon 120×120 and the radius 12.
     */
    private final int spacing;

    public DialogBuilder(Context context) {
        super(context);
        // Drops the platform title bar so only the layout's own title view can show. The call must
        // come before setContentView, because the window rejects feature requests after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(2 * spacing, 2 * spacing, 2 * spacing, 2 * spacing);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(spacing / 2f);
        layout.setBackground(background);

        iconView = new ImageView(context);
        // GONE takes no space, so a dialog without setIcon has no blank square above the text.
        iconView.setVisibility(View.GONE);
        layout.addView(iconView, new LinearLayout.LayoutParams(5 * spacing, 5 * spacing));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, spacing, 0, 0);
        // Stays hidden until setTitle, so an untitled dialog shows no padding gap for it.
        titleView.setVisibility(View.GONE);
        layout.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, spacing, 0, 0);
        // Hidden until setMessage, for the same reason as the title.
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        // A transparent window lets the rounded corners of the white GradientDrawable show instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Nine tenths of the screen's width, as a phone's dialog: sized to its content, the window
        // comes out too narrow for the message and the buttons.
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The back key and a touch outside close the dialog without running any callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public DialogBuilder setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The icon and iconTint are resource ids. The tint is resolved through ContextCompat and
     * applied as a colour filter over the image. The callback runs on each press and the dialog
     * stays open unless the callback dismisses it.
     */
    public DialogBuilder setIcon(int icon, int iconTint, final DialogCallback callback) {
        iconView.setImageResource(icon);
        iconView.setColorFilter(ContextCompat.getColor(getContext(), iconTint));
        iconView.setVisibility(View.VISIBLE);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        return this;
    }

    /**
     * Buttons stack vertically in call order at full width. The textColor and backgroundColor
     * values are colour resource ids resolved when the button is added.
     */
    public DialogBuilder addButton(String text, int textColor, int backgroundColor, final DialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(getContext(), textColor));
        button.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin separates the first button from the message and each later button from
        // the one above.
        params.topMargin = spacing;
        buttonLayout.addView(button, params);
        return this;
    }
}
