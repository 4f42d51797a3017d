// Stand-in for RxHttp (rxhttp.*): download progress in percent (0-100).
package rxhttp.wrapper.entity

class Progress(val progress: Int)
