/*
 * Wraps one scheduled heartbeat as a Kotlin one-argument function so HeartbeatScheduler can invoke
 * it with a TimerTask. When run, it logs its position and asks the receiver for a fresh
 * location-backed heartbeat.
 */
package com.pritedor.mobile.curbside;

import android.content.Context;

import java.util.TimerTask;

import checkin.CheckInService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HeartbeatTask extends Lambda implements Function1 {
    /**
     * This is zero-based and logged as index + 1 out of total, so index 0 of 3 prints 1/3.
     */
    final int index;
    final int total;
    final String token;
    final GeofenceBroadcastReceiver receiver;
    final CheckInService checkInService;
    final Context context;

    HeartbeatTask(int index, int total, String token, GeofenceBroadcastReceiver receiver, CheckInService checkInService, Context context) {
        // Arity 1 matches Function1.
        super(1);
        this.index = index;
        this.total = total;
        this.token = token;
        this.receiver = receiver;
        this.checkInService = checkInService;
        this.context = context;
    }

    /**
     * The TimerTask argument is not used.
     */
    public final void execute(TimerTask timerTask) {
        CurbsideLogs.logger.info("Sending curbside heartbeat " + (index + 1) + "/" + total + " for token " + token);

        receiver.sendScheduledHeartbeat(checkInService, token, context);
    }

    @Override
    public Object invoke(Object o) {
        execute((TimerTask) o);
        return Unit.INSTANCE;
    }
}
