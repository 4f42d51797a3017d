// Stand-in for RxHttp (rxhttp.*): the request parameter interface handed to setOnParamAssembly.
package rxhttp.wrapper.param

interface Param<P : Param<P>> {
    fun addHeader(key: String, value: String): P
}
