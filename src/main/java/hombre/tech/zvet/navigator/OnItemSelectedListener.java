/*
 * Callback that BottomNav and its tap listener call with the zero-based index of the chosen item.
 */
package hombre.tech.zvet.navigator;

public interface OnItemSelectedListener
{
    void onItemSelected(int position);
}
