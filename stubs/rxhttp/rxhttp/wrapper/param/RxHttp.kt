// Stand-in for RxHttp (rxhttp.*): request builder that sends form/query/multipart requests with OkHttp.
package rxhttp.wrapper.param

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import rxhttp.wrapper.exception.HttpStatusCodeException
import java.io.File
import java.net.URLConnection

class RxHttp private constructor(private val url: String, private val isPost: Boolean) : Param<RxHttp> {

    private val params = ArrayList<Pair<String, String>>()
    private val files = ArrayList<Pair<String, File>>()
    private val headers = Headers.Builder()

    fun add(key: String, value: Any?): RxHttp = apply { params.add(key to (value?.toString() ?: "")) }

    fun addAll(map: Map<String, Any>): RxHttp = apply { map.forEach { (k, v) -> add(k, v) } }

    fun addFile(key: String, file: File): RxHttp = apply { files.add(key to file) }

    override fun addHeader(key: String, value: String): RxHttp = apply { headers.add(key, value) }

    // Blocking call; throws HttpStatusCodeException for a non-2xx answer.
    internal fun execute(): Response {
        onParamAssembly?.invoke(this)
        val builder = Request.Builder().headers(headers.build())
        if (isPost) {
            val body = if (files.isEmpty()) {
                FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
            } else {
                MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    params.forEach { addFormDataPart(it.first, it.second) }
                    files.forEach { (key, file) ->
                        val type = URLConnection.guessContentTypeFromName(file.name)?.toMediaTypeOrNull()
                        addFormDataPart(key, file.name, file.asRequestBody(type))
                    }
                }.build()
            }
            builder.url(url).post(body)
        } else {
            builder.url(url.toHttpUrl().newBuilder().apply {
                params.forEach { addQueryParameter(it.first, it.second) }
            }.build())
        }
        val response = client.newCall(builder.build()).execute()
        if (!response.isSuccessful) {
            response.close()
            throw HttpStatusCodeException(response)
        }
        return response
    }

    companion object {
        private var client = OkHttpClient()
        private var onParamAssembly: ((Param<*>) -> Param<*>)? = null

        // Sets the client every request uses.
        @JvmStatic
        fun init(okHttpClient: OkHttpClient) {
            client = okHttpClient
        }

        @JvmStatic
        fun setOnParamAssembly(f: (Param<*>) -> Param<*>) {
            onParamAssembly = f
        }

        @JvmStatic
        fun postForm(url: String) = RxHttp(url, true)

        @JvmStatic
        fun get(url: String) = RxHttp(url, false)
    }
}
