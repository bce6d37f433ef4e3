package com.velsalor.beapp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog manipulation
 */
public class DialogManager
{
    private static List<AlertDialog> dialogList = new ArrayList<>(); // Dialog
    /**
     * System UI flags captured at the start of the latest alert() call; a second alert shown
     * before the first is closed overwrites them.
     */
    private int savedUiFlags = 0;   // system UI
    private final String d_title, d_btn_ok;
    private final Window window;
    private final Context context;
    private Snackbar _snackbar;
    private Toast _toast;

    /**
     * Constructor
     *
     * @param window
     */
    public DialogManager(Window window)
    {
        this.window = window;
        this.context = this.window.getContext();
        // Defaults come from the app's "app_name" and "button_i_got" strings, with platform texts
        // passed as fallbacks.
        this.d_title = StringManager.getString(this.context, "string", "app_name", this.context.getString(android.R.string.dialog_alert_title));
        this.d_btn_ok = StringManager.getString(this.context, "string", "button_i_got", this.context.getString(android.R.string.ok));
    }

    /**
     * Set up system ui mode
     *
     * @param flags
     */
    private void setSystemUiVisibility(int flags)
    {
        this.window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Get system ui mode
     */
    private int getSystemUiVisibility()
    {
        return this.window.getDecorView().getSystemUiVisibility();
    }

    /**
     * Notice
     */
    public void notify(String title, String text, int smallIconID, Bitmap largeIcon, PendingIntent contentIntent)
    {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Title
        if (title == null || title.isEmpty())
        {
            title = this.context.getString(R.string.app_name);
        }

        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this.context);
        // The ID is fixed, so each call replaces the previous notification rather than adding
        // another.
        int notificationId = 1;

        builder.setContentTitle(title).setContentText(text);
        builder.setSmallIcon(smallIconID);
        if (largeIcon != null)
        {
            builder.setLargeIcon(largeIcon);
        }
        builder.setSound(soundUri);
        builder.setPriority(Notification.PRIORITY_DEFAULT);

        if (contentIntent != null)
        {
            builder.setContentIntent(contentIntent);
        }

        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Text prompt information（LENGTH_SHORT）
     *
     * @param text
     */
    public void toast(String text)
    {
        // One Toast is reused; later calls change only its text, so its duration stays whatever
        // was set when it was first created.
        if (this._toast == null)
            this._toast = Toast.makeText(this.context, text, Toast.LENGTH_SHORT);
        else
            this._toast.setText(text);

        this._toast.show();
    }

    /**
     * Text prompt information
     *
     * @param text        Text to be displayed
     * @param LongerDelay whether to use Toast.LENGTH_LONG
     */
    public void toast(String text, boolean LongerDelay)
    {
        // The duration applies only when the Toast is first created; on later calls LongerDelay
        // has no effect.
        if (this._toast == null)
            this._toast = Toast.makeText(this.context, text, LongerDelay ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        else
            this._toast.setText(text);

        this._toast.show();
    }

    /**
     * Hide Toast message
     */
    public void hideToast()
    {
        if (this._toast != null)
            this._toast.cancel();
    }

    /**
     * Text prompt information（indefinite time）
     *
     * @param text
     */
    public void snackbar(View view, String text)
    {
        // Each call replaces the stored Snackbar, so snackbar() can dismiss only the latest one.
        this._snackbar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE);
        this._snackbar.show();
    }

    /**
     * Shutdown prompt information
     */
    public void snackbar()
    {
        if (this._snackbar != null && this._snackbar.isShown())
            this._snackbar.dismiss();
    }

    /**
     * alert dialog
     *
     * @param title              Dialog title, the default title when null
     * @param text               Text to be displayed
     * @param positiveButtonText Positive button text, the default text when null
     * @param positiveListener   Positive button callback; when null, restores the system UI
     * @param negativeButtonText Negative button text; no negative button when null
     * @param NegativeListener   Negative button callback
     */
    public void alert(String title, String text, String positiveButtonText, DialogInterface.OnClickListener positiveListener, String negativeButtonText, DialogInterface.OnClickListener NegativeListener)
    {
        // Save current system UI
        this.savedUiFlags = this.getSystemUiVisibility();

        if (title == null)
            title = this.d_title;

        if (positiveButtonText == null)
            positiveButtonText = this.d_btn_ok;

        // Only this default listener restores the flags saved above; a caller-supplied listener
        // must do that itself if needed.
        if (positiveListener == null)
            positiveListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    setSystemUiVisibility(savedUiFlags);
                }
            };

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(title).setMessage(text);
        builder.setPositiveButton(positiveButtonText, positiveListener);

        if (negativeButtonText != null)
            builder.setNegativeButton(negativeButtonText, NegativeListener);

        // Sets whether the dialog is cancelable or not
        builder.setCancelable(false);
        // Not cancelable, so the back key and outside touches do not close it; it closes only
        // through its buttons.
        builder.create().show();
    }

    public void alert(String title, String text, String buttonText, DialogInterface.OnClickListener onClick)
    {
        this.alert(title, text, buttonText, onClick, null, null);
    }

    public void alert(String title, String text)
    {
        this.alert(title, text, null, null, null, null);
    }

    public void alert(String text)
    {
        this.alert(null, text, null, null, null, null);
    }

    public void alert(Object o_obj)
    {
        // o_obj must be non-null; its toString() becomes the message.
        this.alert(o_obj.toString());
    }

    public void alert(String text, DialogInterface.OnClickListener onClick)
    {
        // The text is shown as the message, under the default title.
        this.alert(null, text, null, onClick, null, null);
    }
}
