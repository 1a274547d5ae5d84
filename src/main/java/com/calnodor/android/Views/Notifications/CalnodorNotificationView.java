/*
 * Shows a general message from the server. Title and text come straight from the data, and the
 * large icon is the image at imageURL when that is a valid URL, otherwise the app logo. It
 * overrides sendNotification and calls it itself once the image step ends, so the base class's
 * readiness flags never trigger a send. The content intent opens the dashboard with only a
 * systemNotification type.
 */
package com.calnodor.android.Views.Notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.calnodor.android.R;
import com.calnodor.android.Views.Activities.DashBoardActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.apache.commons.validator.routines.UrlValidator;

public class CalnodorNotificationView extends Notification {

    /**
     * Static and incremented before each notify, so ids run 3001, 3002 and so on, and these
     * messages stack rather than replace one another.
     */
    private static int counter = 3000;

    public CalnodorNotificationView(NotificationManager nManager, Context context,
                                       Bundle data) {

        super(nManager, context, data);

        Bundle bundle=data;

        title=bundle.getString("title");
        message=bundle.getString("text");

        final String imageUrl=bundle.getString("imageURL");

        // Picasso requires into() to be called on the main thread, so the load is posted there.
        if (imageUrl != null && UrlValidator.getInstance().isValid(imageUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    Picasso picInstance = Picasso.with(context);

                    // target is this class's own field, which hides the base class's field of the
                    // same name; it is initialised after super() returns and before this body
                    // runs, so it is set here.
                    picInstance.load(imageUrl).into(target);

                }
            });
        }else{
            userPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
            sendNotification();
        }


    }


    Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            userPhoto = bitmap;

            sendNotification();
            }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // A failed download still sends, using the app logo as the icon.
            userPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);

            sendNotification();
        }
        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    @Override
    void sendNotification() {

        if(!checkIfUserWants())
            return ;

        Intent resultIntent = new Intent();

        // No partner extras, no completeBundle and no intent action are used here. Every such
        // intent uses request code 0, so all of them share one PendingIntent.
        bundleToSend = new Bundle();

        bundleToSend.putString("type", "systemNotification");

        resultIntent.putExtras(bundleToSend);
        resultIntent.setClass(context, DashBoardActivity.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, getPendingIntentCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(userPhoto)
                .setVibrate(VIBRATION_PATTERN)
                .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notification))
                .setAutoCancel(true)
        ;

        mBuilder.setContentIntent(pendingIntent);

        notifyUser(mBuilder.build());
    }

    @Override
    protected void completeBundle() {

    }

    @Override
    protected int getPendingIntentCode() {
        return 0;
    }

    @Override
    protected void notifyUser(android.app.Notification notification) {
        counter++;
        nManager.notify(counter, notification);
    }

    @Override
    protected boolean checkIfUserWants() {
        return true;
    }
}
