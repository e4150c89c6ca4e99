/*
 * Stand-in for the fir.im crash-reporting SDK, which is not rebuilt here: init records nothing.
 */
package im.fir.sdk;

import android.content.Context;

public class FIR
{
	public static void init(Context context)
	{
	}
}
