/*
 * Logs the outcome of a heartbeat request made by sendHeartbeat; failures are only logged, never
 * retried or shown to the user.
 */
package com.pritedor.mobile.curbside;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class HeartbeatCallback implements Callback {
    final String token;

    HeartbeatCallback(String token) {
        this.token = token;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        CurbsideLogs.logger.logError("Heartbeat request failed", t);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Any non-2xx status, such as 500, is logged with its code; the token is logged only on
        // success.
        if (response.isSuccessful()) {
            CurbsideLogs.logger.info("Heartbeat sent for token " + token);
        } else {
            CurbsideLogs.logger.error("Heartbeat request failed with status code " + response.code());
        }
    }
}
