// Stand-in for RxHttp (rxhttp.*): parser base that knows the type it parses to.
package rxhttp.wrapper.parse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class AbstractParser<T> : Parser<T> {

    @JvmField
    protected val mType: Type

    // Takes T from the subclass's generic superclass, e.g. object : ResponseParser<X>() {}.
    protected constructor() {
        mType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    constructor(type: Type) {
        mType = type
    }
}
