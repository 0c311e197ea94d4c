package checkin

/**
 * Body of a check-in or heartbeat. Without a location, every field but the token is null.
 */
data class CheckInRequest(
  val token: String,
  val latitude: Double?,
  val longitude: Double?,
  val accuracy: Float?,
  val timestamp: String?,
)
