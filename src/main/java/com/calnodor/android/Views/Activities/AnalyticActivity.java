/*
 * Shows two gauges, karma and progress, each filled by a one-time Firebase read of
 * insights/globalScore/<owner id>/karma or /progress. A raw score becomes a level as floor(0.1 *
 * sqrt(score)). The gauge maximum is the number of points spanned by that level, and its current
 * value is the number of points above the level's start. Only Double or Long values update a
 * gauge; null or other types leave it as it is, and cancelled reads are ignored.
 */
package com.calnodor.android.Views.Activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import jack.fillinggauge.Views.Gauge;

public class AnalyticActivity extends FragmentActivity {

    Gauge karma;
    Gauge progress;
    /**
     * Scale factor between sqrt(score) and level. It makes level n begin at score (n / 0.1)^2,
     * which is 100 * n^2: level 1 at 100, level 2 at 400.
     */
    private final double constant = 0.1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytic);
        setTitle("Analytics");
        ActionBar ab = getActionBar();

        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
        }

        karma = (Gauge) findViewById(R.id.karmaGauge);
        progress = (Gauge) findViewById(R.id.progressGauge);

        Firebase rootFirebase = new Firebase(AppConfig.FIREBASE_URL).child("insights").child("globalScore").child(SettingsDatabaseManager.getOwnerUserId());

        if(rootFirebase != null){

            Firebase karmaFirebase = rootFirebase.child("karma");
            Firebase progressFirebase = rootFirebase.child("progress");

            // A single-value listener reads the value once, so later changes on the server do not
            // update the gauge while the activity is open.
            karmaFirebase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot != null && dataSnapshot.getValue() != null){
                        if(dataSnapshot.getValue() instanceof Double){
                            Double score = (Double) dataSnapshot.getValue();

                            karma.setLevel(getCurrentLevel(score));
                            karma.setMaxPoints(getDeltaThreshold(score));
                            karma.setCurrentPoints(getScoreCurrentLevel(score));
                        }else if(dataSnapshot.getValue() instanceof Long){
                            Long score = (Long) dataSnapshot.getValue();

                            karma.setLevel(getCurrentLevel(score.longValue()));
                            karma.setMaxPoints(getDeltaThreshold(score.longValue()));
                            karma.setCurrentPoints(getScoreCurrentLevel(score.longValue()));
                        }
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

            // Same conversion as the karma read, applied to the progress gauge.
            progressFirebase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot != null && dataSnapshot.getValue() != null){
                        if(dataSnapshot.getValue() instanceof Double){
                            Double score = (Double) dataSnapshot.getValue();

                            progress.setLevel(getCurrentLevel(score));
                            progress.setMaxPoints(getDeltaThreshold(score));
                            progress.setCurrentPoints(getScoreCurrentLevel(score));
                        }else if(dataSnapshot.getValue() instanceof Long){
                            Long score = (Long) dataSnapshot.getValue();

                            progress.setLevel(getCurrentLevel(score.longValue()));
                            progress.setMaxPoints(getDeltaThreshold(score.longValue()));
                            progress.setCurrentPoints(getScoreCurrentLevel(score.longValue()));
                        }
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }
    }

    /**
     * Unrounded level. For example, score 250 gives 0.1 * 15.81, about 1.58.
     */
    private double getDecimalLevel(double score){
        return constant * Math.sqrt(score);
    }

    /**
     * Rounds the level down, so score 250 is level 1 and any score below 100 is level 0.
     */
    final int getCurrentLevel(double score){
        return (int) Math.floor(getDecimalLevel(score));
    }

    /**
     * Inverse of getDecimalLevel: the score at which a level starts. Level 1 gives 100 and level 2
     * gives 400.
     */
    private double getThreshold(double currentLevel){
        return Math.pow(currentLevel/constant, 2);
    }

    /**
     * Points needed to cross the current level. For score 250 this is 400 - 100 = 300, truncated
     * to int. For score 0 it is 100 - 0 = 100.
     */
    final int getDeltaThreshold(double score){
        double currentLevel = getCurrentLevel(score);
        double threshold = getThreshold(currentLevel);
        double higherThreshold = getThreshold(currentLevel + 1d);
        return (int) (higherThreshold - threshold);
    }

    /**
     * Points earned inside the current level. For score 250 this is 250 - 100 = 150, so the gauge
     * shows 150 of 300 at level 1.
     */
    final int getScoreCurrentLevel(double score){
        double currentLevel = getCurrentLevel(score);
        double threshold = getThreshold(currentLevel);
        return (int) (score - threshold);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
