/*
 * Static helpers that test values for blankness and measure the total content height of a view
 * tree. getFullHeight recurses into nested ViewGroups and adds up the measured heights of the leaf
 * views. It does not add container padding or margins. Children placed side by side are still
 * summed, as if they were stacked.
 */
package app.elvetec.management.Accordian;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

public class WidgetHelper
{
  public static boolean isNullOrBlank(String s)
  {
    if(s == null){
    	return true;
    }else if(s.equals("")){
    	return true;
    }
    else if (s.length() == 0){
    	return true;
    }

    else{

    	return false;
    }
  }

  public static boolean isNullOrBlank(Object obj)
  {
    // Strings are checked first, before the null test, because instanceof is false for null
    // anyway. An empty collection counts as blank; any other non-null object never does.
    if(obj instanceof String){
    	return isNullOrBlank((String)obj);
    }
    if(obj == null) {
    	return true;
    }
    else{
 if(obj instanceof Collection){
 	return ((Collection)obj).isEmpty();
 }

 return false;
    }
  }

  public static boolean isNullOrBlank(int i)
  {
// Zero is the only int treated as blank.
return i == 0;
  }

  public static int getFullHeight(ViewGroup viewgroup)
  {
    viewgroup.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    // The group is made VISIBLE while its children are measured. Its earlier visibility is put
    // back before the method returns.
    int visibility = viewgroup.getVisibility();
    viewgroup.setVisibility(View.VISIBLE);
    int childCount = viewgroup.getChildCount();
    int height = 0;
    // The loop has no condition of its own and ends only through the return once l reaches
    // childCount, which also restores visibility. Example: leaf children 40 and 60 px high plus a
    // nested group whose leaves total 30 px give 130.
    for (int l = 0; ; l++)
    {
      if (l >= childCount)
      {
        viewgroup.setVisibility(visibility);
        return height;
      }
      View view = viewgroup.getChildAt(l);
      if ((view instanceof ViewGroup))
      {
        height += getFullHeight((ViewGroup)view);
      }
      else
      {
        // AT_MOST bounds children by the parent's width; the height is left UNSPECIFIED.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(viewgroup.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        height += view.getMeasuredHeight();
      }
    }
  }
}
