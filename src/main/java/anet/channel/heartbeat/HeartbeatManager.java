/*
 * Arms one-shot alarms through AlarmManager that broadcast a command intent to Receiver. On
 * command 1, Receiver calls onPing on f.a(). The first Context passed to a(Context) creates the
 * only instance. The static j flag is set when a(int) arms an alarm and cleared when any alarm
 * broadcast arrives. Each call arms a single alarm, replacing the previous one.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.f;
import anet.channel.util.ALog;

import java.util.Calendar;

public final class HeartbeatManager {
    private Context g = null;
    private int c = 0;
    private long d;
    private AlarmManager i = null;
    private PendingIntent h = null;
    private boolean e = false;
    private static HeartbeatManager a = null;
    /**
     * Interval table indexed by c. Since c starts at 0, a() first returns 20.
     */
    private static final int[] b = new int[] { 20, 65, 70 };
    private int[] f_3 = new int[] { 0, 0, 0 };
    private static boolean j = false;


    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ALog.a("[onReceive]", null, new Object[0]);
            // Cleared before the command check, so any broadcast reaching this receiver marks the
            // alarm as no longer pending.
            j = false;

            if ("anetwork.channel.intent.action.COMMAND".equals(intent.getAction())
                    && intent.getIntExtra("command", -1) == 1) {
                f.a().onPing();
            }

        }
    };

    public static synchronized HeartbeatManager a(Context context) {
        if (a == null) {
            a = new HeartbeatManager(context);
        }
        return a;
    }

    public final int a() {
        return b[c];
    }

    public final synchronized void a(int intervalMillis) {
        // Does nothing when the constructor failed to obtain the AlarmManager.
        if (i != null) {
            // The constructor already sets d to the current time, so this only runs after d has
            // been set negative.
            if (d < 0) {
                d = System.currentTimeMillis();
            }
            // The PendingIntent is built once and reused. Setting an alarm with the same
            // PendingIntent replaces the earlier alarm instead of adding a second one.
            if (h == null) {
                Intent intent = new Intent(g, Receiver.class);
                intent.setAction("anetwork.channel.intent.action.COMMAND");
                intent.putExtra("command", 1);
                h = PendingIntent.getBroadcast(g, 0, intent, 0);
            }

            if (ALog.a(ALog.Level.D)) {
                ALog.a("heartbeat interval:" + intervalMillis + " ms", null, new Object[0]);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(SystemClock.elapsedRealtime());
            // Field 14 is Calendar.MILLISECOND, so the trigger is elapsedRealtime plus the
            // interval, e.g. 1,000,000 + 20,000 = 1,020,000.
            calendar.add(14, intervalMillis);

            if (Build.VERSION.SDK_INT >= 19) {
                boolean exactSet = false;
                try {
                    // Type 3 is ELAPSED_REALTIME, which matches the elapsedRealtime base. From API
                    // 19, set() may be deferred, so setExact is tried first.
                    this.i.setExact(3, calendar.getTimeInMillis(), this.h);
                    exactSet = true;
                } catch (Exception e) {
                    ALog.c(e.toString(), null);
                    e.printStackTrace();
                } finally {
                    // fall back to an inexact alarm when the exact one could not be set
                    if (!exactSet) {
                        this.i.set(3, calendar.getTimeInMillis(), this.h);
                    }
                }
            } else {
                this.i.set(3, calendar.getTimeInMillis(), this.h);
            }

            j = true;
        }

    }

    private HeartbeatManager(Context context) {
        try {
            this.g = context;
            this.c = 0;
            this.d = System.currentTimeMillis();
            // Any failure is only logged and leaves i null, which makes a(int) do nothing.
            this.i = ( (AlarmManager)this.g.getSystemService("alarm"));
        } catch (Throwable e) {
            ALog.b("HeartbeatManager", null, e, new Object[0]);
        }

    }
}
