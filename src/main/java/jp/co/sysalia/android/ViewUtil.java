package jp.co.sysalia.android;

import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

/**
 * this class is used to get elements of layout.
 * this brings about intensive works to manage elements of layout,
 * it's possible to work with null-pointer at work.
 * if at least one of arguments is null pointer,
 * it returns the value of initialization and logging error.
 * usually, you don't need to release them.
 */
public class ViewUtil extends ViewUtilWidgetSupport
{
	/**
	 * this method is checked view.
	 * this method is an alias of radioGroup.check(int id).
	 * but you can call it without any argument check.
	 *
	 * @param radioGroup radioGroup
	 * @param checkId id of View that will be set to be checked
	 * @return result
	 */
	public static boolean check(final RadioGroup radioGroup, final int checkId)
	{
		// check argument
		if(null == radioGroup) {
			// A null group logs and returns false. Otherwise RadioGroup.check is called with
			// checkId as given, where -1 clears the selection.
			Logger.error(String.format("[%s::%s] RadioGroup is null.", ViewUtil.class, "check"));
			return false;
		}		
		
		// set checked view
		radioGroup.check(checkId);
		// true only means the group was not null; it does not confirm that a button with checkId
		// exists.
		return true;
	}
	
	/**
	 * this method is to find view.
	 * if you get the element in Activity class
	 * you don't have to release the instance
	 *
	 * @param parent parent to find the view
	 * @param id id of the view to be found 
	 * @return view
	 */
	public static View findViewById(final View parent, final int id)
	{
		// checking arguments.
		if(0 == id) {
			// The id is checked before parent, so when both are bad only the id error is logged.
			Logger.error(ViewUtil.class, "findViewById", "id '%d' is not valid.", (Object)id);
			return null;
		}
		if(null == parent) {
			Logger.error(ViewUtil.class, "findViewById", "View is null, id is '%d'.", (Object)id);
			return null;
		}
		
		// finding view by specified id
		View v = parent.findViewById(id);
		if(null == v) {
			// A view that is not found also logs an error and returns null, the same as bad
			// arguments, so callers cannot tell the cases apart.
			Logger.error(ViewUtil.class, "findViewById", "failed to get id '%d'.", (Object)id);
			return null;
		}
		
		return v;
	}
	
	/**
	 * this method is to get size of view.
	 *
	 * @param view view
	 * @return Size(if view is null, returns 0, 0)
	 */
	public static Size getSize(final View view)
	{
		// As the doc above says, a null view gives Size(0, 0); getWidth and getHeight decide each
		// value.
		return new Size(getWidth(view), getHeight(view));
	}
	
	/**
	 * this method is checked isChecked.
	 * this method is an alias of checkBox.isChecked().
	 * but you can call it without any argument check.
	 *
	 * @param checkBox checkBox(if view is null, returns false)
	 * @return result
	 */
	public static boolean isChecked(final CheckBox checkBox)
	{
		// check argument
		if(null == checkBox) return false;
		
		// A null box returns false without logging, unlike the setters, which log.
		return checkBox.isChecked();	
	}
	
	/**
	 * this method is checked isChecked.
	 * this method is an alias of radioButton.isChecked().
	 * but you can call it without any argument check.
	 *
	 * @param radioButton radioButton(if view is null, returns false)
	 * @return result
	 */
	public static boolean isChecked(final RadioButton radioButton)
	{
		// check argument
		if(null == radioButton) return false;
		
		// A null button returns false without logging.
		return radioButton.isChecked();
	}
	
	/**
	 * this method is checked isChecked.
	 * this method is an alias of toggleButton.isChecked().
	 * but you can call it without any argument check.
	 *
	 * @param toggleButton toggleButton(if view is null, returns false)
	 * @return result
	 */
	public static boolean isChecked(final ToggleButton toggleButton)
	{
		// check argument
		if(null == toggleButton) return false;
		
		// A null toggle returns false without logging.
		return toggleButton.isChecked();
	}
	
	/**
	 * this method is to set adapter to view.
	 *
	 * @param view view to set an adapter
	 * @param adapter to set on the view
	 * @return result
	 */
	public static boolean setAdapter(final View view, final BaseAdapter adapter)
	{
		// check ListView
		if(view instanceof ListView) {
			// The cast selects the ListView overload, which does the null checks on view and
			// adapter.
			return setAdapter((ListView)view, adapter);
		}
		
		// check Spinner
		else if(view instanceof Spinner) {
			return setAdapter((Spinner)view, adapter);
		}
		
		// Any other view type ends here and no adapter is set.
		Logger.error(ViewUtil.class, "setAdapter", "failed to set adapter.");
		return false;
	}
	
	/**
	 * this method is to set adapter to ListView.
	 *
	 * @param view listView
	 * @param adapter adapter
	 * @return result
	 */
	public static boolean setAdapter(final ListView view, final BaseAdapter adapter)
	{
		// check listView
		if(null == view) {
			Logger.error(ViewUtil.class, "setAdapter", "listView is null.");
			return false;
		}
		
		// check adapter
		if(null == adapter) {
			// A null adapter is refused, so an existing adapter cannot be cleared through this
			// method.
			Logger.error(ViewUtil.class, "setAdapter", "adapter is null.");
			return false;
		}
		
		// set adapter
		view.setAdapter(adapter);
		
		return true;
	}
	
	/**
	 * this method is to set adapter to Spinner.
	 *
	 * @param spinner spinner
	 * @param adapter adapter
	 * @return result
	 */
	public static boolean setAdapter(final Spinner spinner, final BaseAdapter adapter)
	{
		// check spinner
		if(null == spinner) {
			Logger.error(ViewUtil.class, "setAdapter", "spinner is null.");
			return false;
		}
		
		// check adapter
		if(null == adapter) {
			// A null adapter is refused here as well, and the spinner's current adapter stays.
			Logger.error(ViewUtil.class, "setAdapter", "adapter is null.");
			return false;
		}
		
		// set adapter
		spinner.setAdapter(adapter);
		
		return true;
	}
	
	/**
	 * this method is set background color.
	 *
	 * @param view view
	 * @param color color
	 * @return result
	 */
	public static boolean setBackgroundColor(final View view, final int color)
	{
		if(null == view) {
			Logger.error(ViewUtil.class, "setBackground", "view is null.");
			return false;
		}
		
		// set background color
		view.setBackgroundColor(color);
		
		return true;
	}
	
	/**
	 * this method is checked setChecked.
	 * this method is an alias of checkBox.setChecked(boolean).
	 * but you can call it without any argument check.
	 *
	 * @param checkBox checkBox
	 * @param checked value of change
	 * @return result
	 */
	public static boolean setChecked(final CheckBox checkBox, final boolean checked)
	{
		// check argument
		if(null == checkBox) {
			Logger.error(ViewUtil.class, "setChecked", "checkBox is null.");
			return false;
		}
		
		checkBox.setChecked(checked);
		return true;
	}
	
	/**
	 * this method is checked setChecked.
	 * this method is an alias of radioButton.setChecked(boolean).
	 * but you can call it without any argument check.
	 *
	 * @param radioButton radioButton
	 * @param checked value of change
	 * @return result
	 */
	public static boolean setChecked(final RadioButton radioButton, final boolean checked)
	{
		// check argument
		if(null == radioButton) {
			Logger.error(ViewUtil.class, "setChecked", "radioButton is null.");
			return false;
		}
		
		// set checked
		radioButton.setChecked(checked);
		return true;
	}
	
	/**
	 * this method is checked setChecked.
	 * this method is an alias of toggleButton.setChecked(boolean).
	 * but you can call it without any argument check.
	 *
	 * @param toggleButton toggleButton
	 * @param checked value of change
	 * @return result
	 */
	public static boolean setChecked(final ToggleButton toggleButton, final boolean checked)
	{
		// check argument
		if(null == toggleButton) {
			Logger.error(ViewUtil.class, "setChecked", "toggleButton is null.");
			return false;
		}
		
		// set checked
		toggleButton.setChecked(checked);
		return true;
	}
	
	/**
	 * this method is to set visibility.
	 *
	 * @param view view
	 * @param visibility visibility
	 * @return result
	 */
	public static boolean setVisibility(View view, final int visibility)
	{
		// check argument
		if(null == view) {
			Logger.error(ViewUtil.class, "setVisibility", "View is null.");
			return false;
		}

		// visibility is passed on unchanged and is expected to be View.VISIBLE, View.INVISIBLE or
		// View.GONE.
		view.setVisibility(visibility);		
		return true;
	}
	
	/**
	 * this method is to set visibility.
	 *
	 * @param view view
	 * @param isVisible if visible then true
	 * @return result
	 */
	public static boolean setVisibility(View view, boolean isVisible)
	{
		// false maps to GONE, not INVISIBLE, so the view also gives up its space in the layout.
		return setVisibility(view, isVisible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * this method is to set visibility.
	 * 
	 * @param view view
	 * @param visibility visibility
	 * @return result
	 */
	public static boolean setVisibility(final ViewParent view, final int visibility)
	{
		// check argument
		if(null == view) {
			Logger.error(ViewUtil.class, "setVisibility", "view is null.");
			return false;
		}
		
		// set visibility
		ClassUtil.call(view, "setVisibility", visibility);
		// ViewParent declares no setVisibility, so the call goes through ClassUtil by method name.
		// Its outcome is not checked, and true is returned for any non-null view.
		return true;
	}
	
	/**
	 * this method is to set visibility.
	 * 
	 * @param view view
	 * @param isVisible if visible then true
	 * @return result
	 */
	public static boolean setVisibility(final ViewParent view, final boolean isVisible)
	{
		// As with the View overload, false means GONE.
		return setVisibility(view, isVisible ? View.VISIBLE : View.GONE);
	}
}
