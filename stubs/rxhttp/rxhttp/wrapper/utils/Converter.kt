// Stand-in for RxHttp (rxhttp.*): reads a JSON response body with Gson.
package rxhttp.wrapper.utils

import com.google.gson.Gson
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

object Converter {
    private val gson = Gson()

    @JvmStatic
    @Throws(IOException::class)
    fun <R> convert(response: Response, type: Type): R = gson.fromJson(response.body!!.string(), type)
}
