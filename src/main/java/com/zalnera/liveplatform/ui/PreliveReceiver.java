/*
 * Handles the pre-live notice broadcast for a program passed in the intent. If the screen is
 * unlocked, this app is in front and a tracked activity exists, it shows an in-app dialog whose
 * confirm button opens LiveRecordActivity for that program. Otherwise it posts a system
 * notification that opens HomeActivity. The foreground test combines the top running task with
 * this process's importance.
 */
package com.zalnera.liveplatform.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zalnera.liveplatform.Constants;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.NoticeManager;
import com.zalnera.liveplatform.core.api.live.model.ProgramYun;
import com.zalnera.liveplatform.core.api.live.model.RecordTypeEnum;
import com.zalnera.liveplatform.dialog.DialogManager;

import java.util.List;

public class PreliveReceiver extends BroadcastReceiver
{
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Log.d("PreliveReceiver", "PreliveReceiver getAction: " + action);

        // Any other action is ignored, as is an intent without a program extra.
        if ("com.zalnera.liveplatform.action.prelive_notice".equals(action))
        {
            final ProgramYun pro = (ProgramYun) intent.getSerializableExtra("program");

            if (null != pro)
            {
                // Starts as background so that, with no running-task information and no other
                // test, the notification path is taken.
                boolean isBack = true;

                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                if (!tasks.isEmpty())
                {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    Log.e("PreliveReceiver", "PreliveReceiver topActivity : " + topActivity.getPackageName() + ", local: " + context.getApplicationContext().getPackageName());
                    // Background unless the top activity's package name contains this app's
                    // package name.
                    isBack = !topActivity.getPackageName().contains(context.getApplicationContext().getPackageName());
                }
                // From Lollipop on the task list holds only this app's own tasks, so the app is in
                // front only while its process has foreground importance as well.
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                // The process state is filled only when the JELLY_BEAN16 flag is set; otherwise
                // the importance tested below comes from the newly built object.
                if (Constants.LARGER_THAN_OR_EQUAL_JELLY_BEAN16)
                {
                    ActivityManager.getMyMemoryState(process);
                }
                // OR-ed in, so either test alone is enough to treat the app as in the background.
                isBack |= process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                // The dialog needs an unlocked screen, the app in front and at least one activity
                // tracked by the app's own ActivityManager to attach to.
                if (!keyguardManager.inKeyguardRestrictedInputMode() && !isBack && com.zalnera.liveplatform.util.ActivityManager.getInstance().getCount() > 0)
                {
                    final Activity currentActivity = com.zalnera.liveplatform.util.ActivityManager.getInstance().getCurrentActivity();
                    DialogManager.alertPreliveNotification(currentActivity, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Live recording is started only when the JELLY_BEAN flag is set;
                            // otherwise a toast reports the version is too low. The NEW_TASK flag
                            // is added to the launch intent.
                            if (Constants.LARGER_THAN_OR_EQUAL_JELLY_BEAN)
                            {
                                Intent startIntent = new Intent(currentActivity, LiveRecordActivity.class);
                                startIntent.putExtra("program", pro);
                                startIntent.putExtra("live_type", RecordTypeEnum.LIVE);
                                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(startIntent);
                            }
                            else
                            {
                                Toast.makeText(currentActivity, R.string.toast_version_low, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }, pro.getChannelName()).show();
                }
                else
                {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    int icon = R.drawable.ic_launcher;
                    long when = System.currentTimeMillis();

                    CharSequence contentTitle = context.getString(R.string.alert_title);
                    CharSequence contentText = context.getString(R.string.alert_message_prelive_notification, pro.getChannelName());
                    
                    // The same id serves as the PendingIntent request code and the notification
                    // id, so each notice keeps its own intent and does not replace an earlier
                    // notification.
                    int id = NoticeManager.getInstance(context).takeNoticeId();
                    Intent notificationIntent = new Intent(context, HomeActivity.class);
                    // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                    Notification notification = null;

                    // Builds the notification with build() on the newest API level,
                    // getNotification() on Honeycomb-level builders, and the legacy constructor
                    // with setLatestEventInfo below that.
                    if (Constants.LARGER_THAN_OR_EQUAL_JELLY_BEAN16)
                    {
                        notification = new Notification.Builder(context).setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText)
                                .setContentIntent(contentIntent).setSmallIcon(icon).setWhen(when).build();
                    }
                    else if (Constants.LARGER_THAN_OR_EQUAL_HONEYCOMB)
                    {
                        notification = new Notification.Builder(context).setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText)
                                .setContentIntent(contentIntent).setSmallIcon(icon).setWhen(when).setOngoing(false).getNotification();
                    }
                    else
                    {
                        notification = new Notification();
                        notification.icon = R.drawable.ic_launcher;
                        notification.when = System.currentTimeMillis();
                        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                    }

                    notificationManager.notify(id, notification);
                }
            }

        }

    }
}
