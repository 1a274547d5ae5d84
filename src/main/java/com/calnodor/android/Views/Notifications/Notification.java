/*
 * Common base for the notifications shown to the user. The constructor reads the partner id and
 * chat room id, fetches the partner's profile and photo, and each subclass then fills the title
 * and text. Sending waits on two flags, data and image, set through setCompleted; the call that
 * finds both set builds the notification and hands it to the subclass's notifyUser. At send time,
 * the subclass decides whether the user wants it, adds its own extras in completeBundle and picks
 * the PendingIntent code.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.calnodor.android.R;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.Views.Activities.DashBoardActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

abstract class Notification{

    /**
     * No delay, then 500 ms of vibration.
     */
    final long[] VIBRATION_PATTERN={0,500};
    final NotificationManager nManager;
    final Context context;
    final String userId;
    final String yesPageId;
    String userFirstName;

    Bitmap userPhoto;
    Bundle bundleToSend;
    String title;
    String ticker;
    /**
     * Starts empty, so a subclass can tell whether it has set a text yet.
     */
    String message="";

    private Boolean dataCompleted=false;
    private Boolean imageCompleted=false;


    Notification(NotificationManager nManager, Context context, Bundle data){
        this.nManager=nManager;
        this.context=context;
        this.userId=data.getString("partnerId");
        this.yesPageId=data.getString("yesPageId");

        // Without a partner id neither flag is set here, so the subclass must mark the image ready
        // itself or nothing is sent.
        if(userId!=null) {
            try {
                UserProfileInterface upi = null;

                // Blocks until the profile task returns. If it throws, the trace is printed and
                // the image is never marked ready.
                upi = new PersonaProfileProvider(this).execute(userId).get();

                if(upi!=null) {
                    final UserProfileInterface dup=upi;

                    final Handler mainHandler = new Handler(Looper.getMainLooper());

                    // Picasso's into() must run on the main thread, so the load is posted there;
                    // the callbacks on target later mark the image ready.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(context).load(dup.getUrlSmall()).into(target);
                        }
                    });


                    // Set before the constructor returns, so subclass constructors can already use
                    // it in their texts.
                    userFirstName=upi.getUserFirstName();
                }
                else{
                    // With no profile, the default picture and name are used, and the image counts
                    // as ready at once.
                    userPhoto=BitmapFactory.decodeResource(context.getResources(), R.drawable.unknown_partner);
                    userFirstName="Unknown";
                    setCompleted(IMAGECOMPLETED);
                }
            } catch (InterruptedException e) { e.printStackTrace();
            } catch (ExecutionException e) { e.printStackTrace(); }
        }
    }

    Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            userPhoto = bitmap;
            setCompleted(IMAGECOMPLETED);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // Without the photo the notification still goes out, with the unknown-user picture.
            userPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.unknown_partner);
            setCompleted(IMAGECOMPLETED);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    // The notification is sent once both the data and the image are ready
    synchronized void setCompleted(int value){
        // Synchronized because the image callback runs on the main thread while the data flag is
        // set from the constructor's thread; whichever call finds both flags true sends. An
        // unknown value changes no flag but still runs the check.
        switch (value){
            case DATACOMPLETED:
                dataCompleted=true;

                break;
            case IMAGECOMPLETED:
                imageCompleted=true;

                break;
        }
        if(imageCompleted && dataCompleted) {
            sendNotification();
        }
    }

    void sendNotification(){

        // Checked at send time, not at construction, so settings changed in between take effect.
        if(!checkIfUserWants())
            return ;

        Intent resultIntent = new Intent();

        // A fresh bundle on each send; completeBundle adds the subclass keys to it and is expected
        // to put "type", which becomes the intent action below.
        bundleToSend = new Bundle();
        bundleToSend.putParcelable("profile_icon",userPhoto);
        bundleToSend.putString("partnerId",userId);
        bundleToSend.putString("first_name", userFirstName);
        bundleToSend.putString("yesPageId", yesPageId);

        completeBundle();

        // putExtras copies the bundle's entries, so every key must be in place before this line.
        resultIntent.putExtras(bundleToSend);
        // The type tells the PendingIntents of one partner's chat, request and accept apart.
        resultIntent.setAction(bundleToSend.getString("type"));
        resultIntent.setClass(context, DashBoardActivity.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With FLAG_UPDATE_CURRENT, a PendingIntent equal to an earlier one (same code, action and
        // target) keeps its identity but takes the newest extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, getPendingIntentCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(ticker)
                .setLargeIcon(userPhoto)
                .setVibrate(VIBRATION_PATTERN)
                .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notification))
                .setAutoCancel(true)
        ;

        mBuilder.setContentIntent(pendingIntent);

        notifyUser(mBuilder.build());
    }

    protected abstract void notifyUser(android.app.Notification notification);

    protected abstract boolean checkIfUserWants();

    /**
     * Requires a non-null id. Adds to id.hashCode() the sum of the character codes of the MD5
     * digest written in decimal and left-padded with zeros to at least 32 digits. Each digit adds
     * 48 to 57, so a 39-digit digest adds between 1872 and 2223; int overflow wraps. If MD5 is
     * unavailable, the plain hashCode is returned.
     */
    int getUniqueInteger(String id){
        int hashCode=id.hashCode();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(id.getBytes());
            byte[] digest = md.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            String finalMD5 = bigInt.toString(10);

            while(finalMD5.length() < 32)
                finalMD5 = "0" + finalMD5;
            int intMD5=0;
            for(int f=0;f<finalMD5.length();f++)
                intMD5+=(int) finalMD5.charAt(f);
            hashCode+=intMD5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hashCode;
    }

    protected abstract int getPendingIntentCode();

    static final int DATACOMPLETED=0;
    static final int IMAGECOMPLETED=1;

    protected abstract void completeBundle();

    class PersonaProfileProvider extends AsyncTask<String, Void, UserProfileInterface> {

        Notification owner;

        PersonaProfileProvider(Notification owner){
            this.owner=owner;
        }

        @Override
        protected UserProfileInterface doInBackground(String... params) {
            // Ignores the argument given to execute and loads the owner's partner id.
            return UserProfileProvider.getGhostProfile(owner.userId);
        }
    }
}
