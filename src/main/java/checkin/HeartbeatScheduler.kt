/*
 * One shared java.util.Timer runs each task once after its delay. After cancel(), that timer
 * throws IllegalStateException on new tasks, so schedule() must be called before the heartbeats of
 * a new check-in are queued.
 */
package checkin

import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule

/**
 * One timer for the heartbeats of the current automatic check-in.
 */
object HeartbeatScheduler {
  private var timer = Timer()

  // Starts a fresh timer; heartbeats of an earlier check-in are dropped
  fun schedule() {
    timer.cancel()
    timer = Timer()
  }

  fun schedule(delayMs: Long, task: TimerTask.() -> Unit) {
    timer.schedule(delayMs, task)
  }

  fun cancel() {
    timer.cancel()
  }
}
