// Stand-in for RxHttp (rxhttp.*): builds parameterized types such as Response<T>.
package rxhttp.wrapper.entity

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ParameterizedTypeImpl private constructor() {
    companion object {
        @JvmStatic
        fun get(rawType: Type, vararg types: Type): Type = TypeToken.getParameterized(rawType, *types).type
    }
}
