// Stand-in for RxHttp (rxhttp.*): a reply the parser rejected, with the server's code.
package rxhttp.wrapper.exception

import okhttp3.Response
import java.io.IOException

@Suppress("UNUSED_PARAMETER")
class ParseException(val errorCode: String, message: String?, response: Response) : IOException(message)
