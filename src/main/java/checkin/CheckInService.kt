/*
 * Both calls post a CheckInRequest and ignore the response body through Call<Void>; paths without
 * a leading slash stay below the base URL's own path.
 */
package checkin

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The curbside backend, relative to the apiRoot that JS passes in.
 */
interface CheckInService {
  @POST("curbside/check-in")
  fun checkIn(@Body request: CheckInRequest): Call<Void>

  @POST("curbside/heartbeat")
  fun sendHeartbeat(@Body request: CheckInRequest): Call<Void>
}
