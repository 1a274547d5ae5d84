/*
 * Account screen whose controls start from values read from SettingsDatabaseManager and write back
 * on every change. Four check boxes share one listener that stores by view id. Two seek bars go
 * through showLimit, with a flag choosing chat or request e-mails. The logout button calls
 * LogoutController.logout and restarts at OnboardingActivity in a fresh task.
 */
package com.calnodor.android.Views.Fragments.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnodor.android.Controllers.LogoutController;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.R;
import com.calnodor.android.Views.Activities.OnboardingActivity;

/**
 * The account screen: which notifications are shown, how many e-mails a day may be sent about
 * chats and requests, and logout. Every change is stored at once.
 */
public class NotificationSettingsFragment extends Fragment {

    public static Fragment newInstance() {
        return new NotificationSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_settings, container, false);

        // One listener stores every switch, told apart by its id.
        CompoundButton.OnCheckedChangeListener store = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ids not listed here are ignored, so a new check box needs both a case here and a
                // showSwitch call.
                switch (buttonView.getId()) {
                    case R.id.first_check_box:
                        SettingsDatabaseManager.setAcceptNotificationEnabled(isChecked);
                        break;
                    case R.id.second_check_box:
                        SettingsDatabaseManager.setChatNotificationEnabled(isChecked);
                        break;
                    case R.id.third_check_box:
                        SettingsDatabaseManager.setMatchNotificationEnabled(isChecked);
                        break;
                    case R.id.fourth_check_box:
                        SettingsDatabaseManager.setActivationNotificationEnabled(isChecked);
                        break;
                }
            }
        };
        // showSwitch sets each box before attaching the listener, so loading the stored values
        // writes nothing back.
        showSwitch(rootView, R.id.first_check_box, SettingsDatabaseManager.areAcceptNotificationEnabled(), store);
        showSwitch(rootView, R.id.second_check_box, SettingsDatabaseManager.areChatNotificationEnabled(), store);
        showSwitch(rootView, R.id.third_check_box, SettingsDatabaseManager.areMatchNotificationEnabled(), store);
        showSwitch(rootView, R.id.fourth_check_box, SettingsDatabaseManager.areActivationNotificationEnabled(), store);

        // true selects the chat limit and false the request limit, for both the initial value and
        // the value stored.
        showLimit(rootView, R.id.chatSeekBar, R.id.chatScrollNumber, "Chat e-mails a day: ", true);
        showLimit(rootView, R.id.seekBar, R.id.scrollNumber, "Request e-mails a day: ", false);

        rootView.findViewById(R.id.logout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the application context, which outlives this activity.
                LogoutController.logout(getActivity().getApplicationContext());
                Intent intent = new Intent(getActivity(), OnboardingActivity.class);
                // CLEAR_TASK only works together with NEW_TASK. The pair removes every activity of
                // the task, so Back cannot return to the settings after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        return rootView;
    }

    private void showSwitch(View rootView, int checkBoxId, boolean enabled, CompoundButton.OnCheckedChangeListener store) {
        CheckBox checkBox = (CheckBox) rootView.findViewById(checkBoxId);
        // Setting the state before attaching the listener keeps this initial change from being
        // stored.
        checkBox.setChecked(enabled);
        checkBox.setOnCheckedChangeListener(store);
    }

    /**
     * A limit on the e-mails a day about chats (chat true) or requests, shown and stored as it is
     * moved.
     */
    private void showLimit(View rootView, int seekBarId, int numberId, final String label, final boolean chat) {
        final TextView number = (TextView) rootView.findViewById(numberId);
        SeekBar seekBar = (SeekBar) rootView.findViewById(seekBarId);
        // setProgress clamps to the bar's range, so a stored value above the layout's max shows as
        // max. It is stored again only once the bar moves.
        seekBar.setProgress(chat ? SettingsDatabaseManager.getMaxNumberOfChatEmail() : SettingsDatabaseManager.getMaxNumberOfRequestEmail());
        // Reads back getProgress, so the label matches the clamped position rather than the raw
        // stored value.
        number.setText(label + seekBar.getProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every step and ignores fromUser. Dragging from 2 to 5 stores 3, 4 and 5
                // in turn.
                number.setText(label + progress);
                if (chat) SettingsDatabaseManager.setMaxNumberOfChatEmail(progress);
                else SettingsDatabaseManager.setMaxNumberOfRequestEmail(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
