// Stand-in for RxHttp (rxhttp.*): the coroutine API (IAwait, toParser/toList/toResponse/toDownload, delay).
package rxhttp

import com.example.shentongcargogold.parser.ResponseParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Response
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.AbstractParser
import rxhttp.wrapper.parse.Parser
import rxhttp.wrapper.utils.Converter
import java.io.File
import kotlin.coroutines.CoroutineContext

interface IAwait<T> {
    suspend fun await(): T
}

// Sends the request and parses the reply, both on the IO dispatcher.
fun <T> RxHttp.toParser(parser: Parser<T>): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        execute().use { parser.onParse(it) }
    }
}

suspend fun <T> RxHttp.await(parser: Parser<T>): T = toParser(parser).await()

// A plain JSON array.
inline fun <reified T : Any> RxHttp.toList(): IAwait<MutableList<T>> =
    toParser(object : AbstractParser<MutableList<T>>() {
        override fun onParse(response: Response): MutableList<T> = Converter.convert(response, mType)
    })

// The {code, message, result} envelope, through the app's ResponseParser.
inline fun <reified T : Any> RxHttp.toResponse(): IAwait<T> = toParser(object : ResponseParser<T>() {})

// Streams the body to destPath, reporting percent changes on context; returns the path.
fun RxHttp.toDownload(
    destPath: String,
    context: CoroutineContext? = null,
    progress: (suspend (Progress) -> Unit)? = null
): IAwait<String> = object : IAwait<String> {
    override suspend fun await(): String = withContext(Dispatchers.IO) {
        execute().use { response ->
            val body = response.body!!
            val total = body.contentLength()
            var done = 0L
            var last = -1
            File(destPath).outputStream().use { out ->
                body.byteStream().use { input ->
                    val buf = ByteArray(8192)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        if (progress != null && percent != last) {
                            last = percent
                            withContext(context ?: coroutineContext) { progress(Progress(percent)) }
                        }
                    }
                }
            }
            if (progress != null && last != 100) {
                withContext(context ?: coroutineContext) { progress(Progress(100)) }
            }
            destPath
        }
    }
}

// Delivers the result timeMillis after it arrived.
fun <T> IAwait<T>.delay(timeMillis: Long): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T {
        val t = this@delay.await()
        kotlinx.coroutines.delay(timeMillis)
        return t
    }
}
