/*
 * Applies a color picked in the picker dialog. It closes the dialog and stores the color under the
 * color preference, then passes it to the main fragment's bottom bar and progress settings,
 * refreshes the track fragment's controls and finally re-applies the settings theme.
 */
package hombre.tech.zvet.fragments;

import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;

final class ColorPickedListener implements com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback
{
	final com.pes.androidmaterialcolorpickerdialog.ColorPicker colorDialog;
	
	final FragmentSettings settings;
	
	ColorPickedListener(final FragmentSettings settings, final com.pes.androidmaterialcolorpickerdialog.ColorPicker colorDialog)
	{
		super();
		
		this.settings = settings;
		
		this.colorDialog = colorDialog;
	}
	
	@Override
	public final void onColorChosen(final int color)
	{
		this.colorDialog.dismiss();
		// Pager page 0 must be a FragmentMain and page 1 a FragmentTrack, or the casts below
		// throw.
		Prefs.setInt(this.settings.getString(R.string.pref_color), color);
		
		((FragmentMain) MainActivity.pagerAdapter.getItem(0)).bottomNav.setColor(color);
		((FragmentMain) MainActivity.pagerAdapter.getItem(0)).applyProgressSettings();
		
		((FragmentTrack) MainActivity.pagerAdapter.getItem(1)).refreshControls();
		this.settings.applyTheme();
	}
}
