// Stand-in for RxHttp (rxhttp.*): a non-2xx HTTP answer.
package rxhttp.wrapper.exception

import okhttp3.Response
import java.io.IOException

class HttpStatusCodeException(response: Response) :
    IOException("${response.request.url} -> ${response.code} ${response.message}") {
    val statusCode: String = response.code.toString()
}
