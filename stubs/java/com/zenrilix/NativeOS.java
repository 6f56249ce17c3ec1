/*
 * Stand-in for the JavaScript bridge library (see Jockey): the phone's vibrator and toasts.
 */
package com.zenrilix;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

public class NativeOS
{
    private final Context context;

    private NativeOS(Context context)
    {
        this.context = context;
    }

    public static NativeOS nativeOS(Context context)
    {
        return new NativeOS(context);
    }

    public NativeOS vibrate(long milliseconds)
    {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
        {
            vibrator.vibrate(milliseconds);
        }
        return this;
    }

    public NativeOS toast(String text, int duration)
    {
        Toast.makeText(context, text, duration).show();
        return this;
    }
}
