/*
 * Converts a dp length to pixels using the display density; the cast drops any fraction.
 */
package com.fenbedex.eorderingfood.ui;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util
{
	public static int dpToPx(Resources res, int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				res.getDisplayMetrics());
	}
}
