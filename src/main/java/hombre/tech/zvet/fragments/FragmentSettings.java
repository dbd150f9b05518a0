/*
 * Builds the settings screen. onViewCreated looks up every widget, paints it in the stored theme
 * color and fills the fields and switches from Prefs. Only after that does it register this
 * fragment as the click and checked-change listener, so restoring saved values neither writes them
 * back nor opens dialogs. Switch changes go straight to Prefs through onCheckedChanged, while
 * clicks in onClick open dialogs or start a sign-in task, a color picker or a download.
 * setLoginState swaps the login and user panels, and AppState holds the shared login, bottom bar
 * and update flags.
 */
package hombre.tech.zvet.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;
import hombre.tech.zvet.widgets.CircleImageView;
import hombre.tech.zvet.zApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.DialogBuilder;

/**
 * Serves as the single listener for all buttons and switches, so both handlers dispatch on the
 * view id; an id with no case reaches default and is ignored.
 */
public class FragmentSettings extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The username and password layouts are read by onClick to validate and send credentials, and
     * by onViewCreated to attach filters, watchers and focus listeners.
     */
    TextInputLayout usernameLayout;
    TextInputLayout passwordLayout;
    private CircleImageView authIcon;
    private ImageButton signinButton;
    private ImageButton logoutButton;
    private Button donateButton;
    private Button feedbackButton;
    private Button updateButton;
    private Button colorPickerButton;
    private Button clearHistoryButton;
    private Button downloadPathButton;
    private SwitchCompat syncSwitch;
    private SwitchCompat posterSwitch;
    private SwitchCompat resultSwitch;
    private SwitchCompat downloaderSwitch;
    private SwitchCompat themeSwitch;
    private SwitchCompat bottomSwitch;
    private SwitchCompat bannedSwitch;
    private TextView versionText;
    private TextView usernameText;
    private ImageView colorPreview;
    private RelativeLayout userPanel;
    private RelativeLayout loginPanel;

    public static FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    /**
     * Builds two-state tint lists where the first matching state wins: checked gets the theme
     * color, and anything else falls to the empty state array. The track reuses the same RGB at
     * alpha 77 of 255, about 30% opacity; for example 0xFF2196F3 becomes 0x4D2196F3. The unchecked
     * track is black at that same alpha, since 0x4D is 77.
     */
    private static void applyTint(SwitchCompat view, int color) {
        int translucentColor = Color.argb(77, Color.red(color), Color.green(color), Color.blue(color));
        DrawableCompat.setTintList(view.getThumbDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{color, Color.WHITE}));
        DrawableCompat.setTintList(view.getTrackDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{translucentColor, Color.parseColor("#4D000000")}));
    }

    // Shows the given error on the layout while the text is empty, clears it otherwise
    static void showErrorIfEmpty(Editable editable, TextInputLayout layout, String error) {
        // TextUtils.isEmpty treats null and zero length alike, so a null Editable also gets the
        // error.
        if (!TextUtils.isEmpty(editable)) {
            layout.setError(null);
            return;
        }
        layout.setError(error);
    }

    /**
     * Hands the URI to whichever activity handles ACTION_VIEW; if none does, startActivity throws
     * ActivityNotFoundException, which is not caught here.
     */
    final void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The true branch only updates the views and does not set AppState.loggedIn, so the flag must
     * already be set. The false branch is the sign-out path: it resets the flag, turns sync off in
     * Prefs and on the switch, and blanks the stored password before swapping the panels.
     */
    final void setLoginState(boolean loggedIn) {
        if (loggedIn) {
            loginPanel.setVisibility(View.GONE);
            usernameText.setText(Prefs.getUsername());
            userPanel.setVisibility(View.VISIBLE);
            return;
        }
        AppState.loggedIn = false;
        Prefs.setBoolean(getString(R.string.pref_sync), false);
        syncSwitch.setChecked(false);
        Prefs.setString(getString(R.string.pref_password), "");
        userPanel.setVisibility(View.GONE);
        loginPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the stored theme color once and pushes it to each themed widget, while the three icons
     * go through zApplication.tintDrawable instead. It must run after onViewCreated has looked up
     * the views, because every field it touches is null before that.
     */
    final void applyTheme() {
        int themeColor = Prefs.getThemeColor(false);
        colorPreview.setBackgroundColor(themeColor);
        authIcon.setImageDrawable(zApplication.tintDrawable(authIcon.getDrawable()));
        signinButton.setImageDrawable(zApplication.tintDrawable(signinButton.getDrawable()));
        logoutButton.setImageDrawable(zApplication.tintDrawable(logoutButton.getDrawable()));
        // MULTIPLY keeps the toggle icon's shape and shading while giving it the theme hue.
        passwordLayout.getPasswordVisibilityToggleDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        applyTint(posterSwitch, themeColor);
        applyTint(syncSwitch, themeColor);
        applyTint(downloaderSwitch, themeColor);
        applyTint(themeSwitch, themeColor);
        applyTint(resultSwitch, themeColor);
        applyTint(bottomSwitch, themeColor);
        applyTint(bannedSwitch, themeColor);
        colorPickerButton.setTextColor(themeColor);
        clearHistoryButton.setTextColor(themeColor);
        feedbackButton.setTextColor(themeColor);
        donateButton.setTextColor(themeColor);
        downloadPathButton.setTextColor(themeColor);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each case stores the new state under its own preference key; only the bottom bar case
        // also copies it into AppState.bottomBarShown.
        switch (compoundButton.getId()) {
            case R.id.bannedSwitch:
                Prefs.setBoolean(getString(R.string.pref_banned), isChecked);
                return;
            case R.id.bottomSwitch:
                Prefs.setBoolean(getString(R.string.pref_bottom), isChecked);
                AppState.bottomBarShown = isChecked;
                return;
            case R.id.downloaderSwitch:
                Prefs.setBoolean(getString(R.string.pref_ext_downloader), isChecked);
                return;
            case R.id.posterSwitch:
                Prefs.setBoolean(getString(R.string.pref_poster), isChecked);
                return;
            case R.id.resultSwitch:
                Prefs.setBoolean(getString(R.string.pref_result), isChecked);
                return;
            case R.id.syncSwitch:
                // The sync preference is written only while signed in; when signed out, the switch
                // is forced back off and the sign-in notice is shown, whichever way the switch was
                // flipped.
                if (AppState.loggedIn) {
                    Prefs.setBoolean(getString(R.string.pref_sync), isChecked);
                    return;
                }
                compoundButton.setChecked(false);
                new DialogBuilder(getActivity())
                        .setMessage(getString(R.string.sync_need_auth))
                        .setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new SyncNeedsSignInCallback(this))
                        .show();
                return;
            case R.id.themeSwitch:
                // The dark flag is stored at once but only applies after a restart, hence the
                // notice with an OK button. The builder is held in a variable because
                // RestartAppListener is given that same dialog.
                Prefs.setBoolean(getString(R.string.pref_dark), isChecked);
                DialogBuilder dialog = new DialogBuilder(getActivity())
                        .setMessage(getString(R.string.needrestart))
                        .setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new RestartQuestionCallback(this));
                dialog.addButton(getString(R.string.ok), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new RestartAppListener(this, dialog));
                dialog.show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        DialogBuilder dialog;
        switch (view.getId()) {
            case R.id.clearHistory:
                // Reaches the main fragment through the static pager adapter at page 0; the cast
                // requires that page to be a FragmentMain, or it throws ClassCastException.
                FragmentMain mainFragment = (FragmentMain) MainActivity.pagerAdapter.getItem(0);
                mainFragment.suggestionStore.clearSuggestions();
                new DialogBuilder(getActivity())
                        .setMessage(getString(R.string.historycleared))
                        .setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new HistoryClearedCallback(this))
                        .show();
                return;
            case R.id.colorPicker:
                // The picker starts from the current theme color, split into its red, green and
                // blue parts; the result callback is attached after show().
                com.pes.androidmaterialcolorpickerdialog.ColorPicker colorPicker = new com.pes.androidmaterialcolorpickerdialog.ColorPicker(getActivity(), Color.red(Prefs.getThemeColor(false)), Color.green(Prefs.getThemeColor(false)), Color.blue(Prefs.getThemeColor(false)));
                colorPicker.show();
                colorPicker.setCallback(new ColorPickedListener(this, colorPicker));
                return;
            case R.id.donate:
                openUrl("https://money.yandex.ru/to/410000000000000");
                return;
            case R.id.downlPathButton:
                // The edit box is prefilled with the current download path and handed to
                // DownloadPathDialogListener, which receives the box on save. The dialog is
                // cancelable, so the back key also dismisses it without saving.
                EditText inputBox = new EditText(getActivity());
                inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
                inputBox.setText(Prefs.getDownloadPath());
                inputBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottomBar_Dark));
                new AlertDialog.Builder(getActivity())
                        .setTitle("Введите место для сохранения файлов")
                        .setCancelable(true)
                        .setView(inputBox)
                        .setNegativeButton("Отмена", new DismissDialogListener(this))
                        .setPositiveButton("Сохранить", new DownloadPathDialogListener(this, inputBox))
                        .show();
                return;
            case R.id.feedback:
                // One dialog offers four contact buttons, and each listener receives the builder
                // it belongs to.
                DialogBuilder builder = new DialogBuilder(getActivity()).setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new FeedbackDialogListener(this));
                builder.addButton(getString(R.string.web), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new WebLinkListener(this, builder));
                builder.addButton(getString(R.string.email), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new EmailFeedbackListener(this, builder));
                builder.addButton(getString(R.string.telegram), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new TelegramFeedbackListener(this, builder));
                builder.addButton(getString(R.string.vk), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new VkLinkDialogListener(this, builder));
                builder.show();
                return;
            case R.id.logout:
                // Logout asks first; only the yes button's listener, which receives this dialog,
                // acts on the choice.
                dialog = new DialogBuilder(getActivity()).setMessage(getString(R.string.logout)).setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new LogoutQuestionListener(this));
                dialog.addButton(getString(R.string.yes), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new LogoutConfirmListener(this, dialog));
                dialog.show();
                return;
            case R.id.signin:
                // Credentials are checked locally before any request: the username needs at least
                // 4 characters and the password at least 6. For example, "abc" with "secret1"
                // fails because the username is only 3 long.
                if (usernameLayout.getEditText().getText().length() < 4 || passwordLayout.getEditText().getText().length() < 6) {
                    new DialogBuilder(getActivity())
                            .setMessage(getString(R.string.check_input))
                            .setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new InputErrorListener(this))
                            .show();
                    return;
                }
                // The task arguments are the method, the endpoint, a fixed -1, the username and
                // the decimal String.hashCode of the password. The hash can be negative, giving
                // text such as "-12345", and the plain password text is not among the arguments.
                new SignInTask(this, getActivity(), getActivity()).execute(new String[]{"GET", "auth", "-1", usernameLayout.getEditText().getText().toString(), String.valueOf(passwordLayout.getEditText().getText().toString().hashCode())});
                return;
            case R.id.update:
                // The saved file name carries today's date as two-digit day, two-digit month and
                // four-digit year; the source URL is built from the syncUrl resource and
                // AppState.latestVersion.
                DateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                Date date = new Date();
                ((MainActivity) getActivity()).downloadFile(getActivity().getString(R.string.syncUrl) + "/zvet/bin/ZVET_" + AppState.latestVersion + ".apk", "ZVET (" + format.format(date) + ").apk");
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // All setup shares one try block: if any lookup, cast or Prefs read throws, the remaining
        // steps are skipped and the exception message is shown in a dialog, leaving the later
        // views unwired.
        try {
            userPanel = (RelativeLayout) view.findViewById(R.id.userPanel);
            loginPanel = (RelativeLayout) view.findViewById(R.id.loginPanel);
            signinButton = (ImageButton) view.findViewById(R.id.signin);
            logoutButton = (ImageButton) view.findViewById(R.id.logout);
            donateButton = (Button) view.findViewById(R.id.donate);
            feedbackButton = (Button) view.findViewById(R.id.feedback);
            updateButton = (Button) view.findViewById(R.id.update);
            colorPickerButton = (Button) view.findViewById(R.id.colorPicker);
            clearHistoryButton = (Button) view.findViewById(R.id.clearHistory);
            downloadPathButton = (Button) view.findViewById(R.id.downlPathButton);
            colorPreview = (ImageView) view.findViewById(R.id.colorPreview);
            authIcon = (CircleImageView) view.findViewById(R.id.authIcon);
            usernameLayout = (TextInputLayout) view.findViewById(R.id.usernameEditor);
            passwordLayout = (TextInputLayout) view.findViewById(R.id.passwordEditor);
            resultSwitch = (SwitchCompat) view.findViewById(R.id.resultSwitch);
            syncSwitch = (SwitchCompat) view.findViewById(R.id.syncSwitch);
            posterSwitch = (SwitchCompat) view.findViewById(R.id.posterSwitch);
            downloaderSwitch = (SwitchCompat) view.findViewById(R.id.downloaderSwitch);
            themeSwitch = (SwitchCompat) view.findViewById(R.id.themeSwitch);
            bottomSwitch = (SwitchCompat) view.findViewById(R.id.bottomSwitch);
            bannedSwitch = (SwitchCompat) view.findViewById(R.id.bannedSwitch);
            versionText = (TextView) view.findViewById(R.id.version);
            usernameText = (TextView) view.findViewById(R.id.username);
            versionText.setText(String.format("Версия %s, build #%s", zApplication.getVersionName(), zApplication.getVersionCode()));
            versionText.setVisibility(View.VISIBLE);
            applyTheme();
            // The button is visible only when AppState reports an update, but the shake animation
            // starts either way.
            updateButton.setVisibility(AppState.updateAvailable ? View.VISIBLE : View.GONE);
            updateButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
            usernameLayout.getEditText().setText(Prefs.getUsername());
            // Only the signed-in case is applied here; calling setLoginState(false) would also
            // clear the stored password and the sync preference.
            if (AppState.loggedIn) setLoginState(true);
            passwordLayout.getEditText().addTextChangedListener(new PasswordTextWatcher(this));
            passwordLayout.getEditText().setOnFocusChangeListener(new PasswordFocusListener(this));
            // setFilters replaces any filters the text field already had, including ones set in
            // the layout XML.
            usernameLayout.getEditText().setFilters(new InputFilter[]{new UsernameInputFilter(this)});
            passwordLayout.getEditText().setFilters(new InputFilter[]{new PasswordInputFilter(this)});
            usernameLayout.getEditText().addTextChangedListener(new UsernameTextWatcher(this));
            usernameLayout.getEditText().setOnFocusChangeListener(new UsernameFocusListener(this));
            signinButton.setOnClickListener(this);
            logoutButton.setOnClickListener(this);
            donateButton.setOnClickListener(this);
            feedbackButton.setOnClickListener(this);
            updateButton.setOnClickListener(this);
            colorPickerButton.setOnClickListener(this);
            clearHistoryButton.setOnClickListener(this);
            downloadPathButton.setOnClickListener(this);
            // Switches are set before their listeners are attached, so these initial values do not
            // reach onCheckedChanged, which would rewrite Prefs and, for the theme switch, open
            // the restart dialog. Missing keys default to off for sync, result, downloader and
            // dark, and to on for poster, bottom bar and banned.
            syncSwitch.setChecked(Prefs.getBoolean(getString(R.string.pref_sync), false));
            posterSwitch.setChecked(Prefs.getBoolean(getString(R.string.pref_poster), true));
            resultSwitch.setChecked(Prefs.getBoolean(getString(R.string.pref_result), false));
            downloaderSwitch.setChecked(Prefs.getBoolean(getString(R.string.pref_ext_downloader), false));
            themeSwitch.setChecked(Prefs.getBoolean(getString(R.string.pref_dark), false));
            bottomSwitch.setChecked(Prefs.getBoolean(getString(R.string.pref_bottom), true));
            bannedSwitch.setChecked(Prefs.getBoolean(getString(R.string.pref_banned), true));
            resultSwitch.setOnCheckedChangeListener(this);
            syncSwitch.setOnCheckedChangeListener(this);
            posterSwitch.setOnCheckedChangeListener(this);
            downloaderSwitch.setOnCheckedChangeListener(this);
            themeSwitch.setOnCheckedChangeListener(this);
            bottomSwitch.setOnCheckedChangeListener(this);
            bannedSwitch.setOnCheckedChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            new DialogBuilder(getActivity())
                    .setMessage(e.getMessage())
                    .setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new ErrorDialogListener(this))
                    .show();
        }
    }
}
