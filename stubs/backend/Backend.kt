// Stand-in for the freight platform's backend (every host the app calls): a MockWebServer with in-memory state from seed.json.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Collections
import java.util.UUID

class Backend(private val seedPath: String = "stubs/backend/seed.json") {

    /** One request as received: path (no query) and its query, form or multipart fields. */
    data class Received(val path: String, val params: Map<String, String>)

    private val server = MockWebServer()
    lateinit var baseUrl: String
        private set
    /** The whole state, shaped as seed.json (files aside); requests change it in place. */
    lateinit var state: JsonObject
        private set
    val tokens: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    val received: MutableList<Received> = java.util.concurrent.CopyOnWriteArrayList()
    /** Bytes served under /files/<name>: seeded images and APK, uploaded receipts. */
    val files = mutableMapOf<String, ByteArray>()
    private val sms = mutableMapOf<String, String>()
    private val verified = mutableSetOf<String>()
    private var upload: Pair<String, ByteArray>? = null
    private var nextId = 1

    fun start(): Backend {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}"
        state = JsonParser.parseString(File(seedPath).readText().replace("{base}", baseUrl)).asJsonObject
        state.remove("files").asJsonObject.entrySet().forEach { (k, v) -> files[k] = Base64.getDecoder().decode(v.asString) }
        val defaults = state.remove("waybillDefaults").asJsonObject
        arr("waybills").forEach { w -> defaults.entrySet().forEach { (k, v) -> if (!w.o.has(k)) w.o.add(k, v) } }
        return this
    }

    fun shutdown() = server.shutdown()

    /** A client whose requests all go to this stand-in, keeping path and query. */
    fun client(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val r = chain.request()
        chain.proceed(r.newBuilder().url(r.url.newBuilder().scheme("http").host("127.0.0.1").port(server.port).build()).build())
    }.build()

    /** The last SMS code sent to this mobile, as the phone would show it. */
    @Synchronized
    fun lastSms(mobile: String): String? = sms[mobile]

    @Synchronized
    private fun handle(req: RecordedRequest): MockResponse {
        val url = req.requestUrl!!
        val path = url.encodedPath
        val p = params(req, url)
        received += Received(path, p)
        if (path == "/region.json") return json(arr("regions"))
        if (path.startsWith("/files/")) return files[path.removePrefix("/files/")]?.let { MockResponse().setBody(Buffer().write(it)) }
            ?: MockResponse().setResponseCode(404)
        if (!path.startsWith("/company/login/") && req.getHeader("token") !in tokens) return reply(-3000, "登录已失效，请重新登录", null)
        val login = obj("login")
        val mobile = login.at("customer").s("mobile")
        return when (path) {
            "/company/login/loginPwd/" ->
                if (p["account"] in listOf(login.at("customer").s("userName"), mobile) && p["pwd"] == state.s("pwd")) signIn() else fail("账号或密码错误")
            "/company/login/loginSms" -> if (checkSms(p)) signIn() else fail("验证码错误")
            "/company/login/loginSendSms", "/company/password/forgetPwdSendSms",
            "/company/password/setPayPwdSendSms", "/company/password/forgetPayPwdSendSms" -> {
                if (p["mobile"] != mobile) return fail("该手机号未注册")
                sms[mobile] = (100000..999999).random().toString()
                ok(null, "验证码已发送")
            }
            "/company/user/info" -> ok(login.deepCopy().apply { addProperty("token", req.getHeader("token")) })
            "/company/version" -> ok(state["version"])

            "/company/password/confirmPassWord" -> verify("pwd", p["oldPwd"] == state.s("pwd"), "原密码错误")
            "/company/password/confirmPwdSMS" -> verify("pwd", checkSms(p), "验证码错误")
            "/company/password/installPwd" -> setPwd("pwd", p["newPwd"], verified.remove("pwd"))
            "/company/password/confirmPayPwd" -> verify("pay", p["oldPwd"] == state.s("payPwd"), "原交易密码错误")
            "/company/password/confirmPaySMS" -> verify("pay", checkSms(p), "验证码错误")
            "/company/password/installPayPwd" -> setPwd("payPwd", p["newPwd"], verified.remove("pay"))
            "/company/password/setPayPwd" ->
                setPwd("payPwd", p["pwd"] ?: p["newPwd"], if (p.containsKey("smsCode")) checkSms(p) else verified.remove("pay"))

            "/company/order/wbStatistics" -> ok(JsonObject().apply {
                val states = arr("waybills").map { it.o.s("state") }
                addProperty("all", states.size.toString())
                addProperty("jxz", states.count { it in setOf("0", "1", "2", "3") }.toString())
                addProperty("dth", states.count { it == "1" }.toString())
                addProperty("ywc", states.count { it == "5" }.toString())
            })
            "/company/order/list" -> page(arr("waybills").map { joined(it.o) }.filter { matches(it, p) }, p)
            "/company/order/closeOrder" -> change(p["id"], setOf("0", "1", "2", "3")) { it.addProperty("state", p["state"]) }
            "/company/order/batchRG" -> change(p["ids"], setOf("3")) { it.addProperty("state", p["state"]); it.addProperty("rgTime", now()) }
            "/company/order/submitVerify" -> change(p["id"], setOf("11", "13")) { it.addProperty("state", p["state"]) }
            "/company/order/revoke" -> change(p["wbArr"], setOf("4")) { it.addProperty("state", "11") }
            "/company/order/del" -> change(p["id"], setOf("11", "13")) { arr("waybills").remove(it) }
            "/company/order/modify" -> {
                val price = p["price"]?.toDoubleOrNull() ?: return fail("运费有误")
                change(p["id"], setOf("11", "13")) { w ->
                    p.forEach { (k, v) -> if (k != "id") w.addProperty(k, v) }
                    w.addProperty("price", price)
                }
            }
            "/company/order/modifyReceiptUrl" -> change(p["id"], null) { w ->
                w.addProperty("receiptUrl", (w.s("receiptUrl").split(";") + p["url"].orEmpty()).filter { it.isNotEmpty() }.joinToString(";"))
            }
            "/company/upload/img" -> {
                val (name, bytes) = upload ?: return fail("请选择图片")
                val file = "receipt${nextId++}-$name"
                files[file] = bytes
                ok(JsonPrimitive("$baseUrl/files/$file"))
            }
            "/company/order/batchPrePay" -> {
                val ws = waybills(p["wbArr"], setOf("4")) ?: return fail("运单不存在或状态不符")
                ok(JsonObject().apply {
                    addProperty("price", money(ws.sumOf { it["price"].asDouble }))
                    addProperty("money", money(ws.sumOf { gross(it) }))
                    addProperty("balance", login.at("balance").s("totalBalance"))
                })
            }
            "/company/order/pay" -> {
                if (login.at("account").s("isPwd") != "1") return fail("请先设置交易密码")
                if (p["pwd"] != state.s("payPwd")) return fail("交易密码错误")
                val ws = waybills(p["wbArr"], setOf("4")) ?: return fail("运单不存在或状态不符")
                val total = ws.sumOf { gross(it) }
                val left = login.at("balance").s("totalBalance").toDouble() - total
                if (left < 0) return fail("余额不足")
                login.at("balance").addProperty("totalBalance", money(left))
                login.at("balance").addProperty("totalAmount", money(left))
                login.at("account").addProperty("money", money(left))
                ws.forEach { it.addProperty("state", "5"); it.addProperty("payTime", now()) }
                arr("flows").add(JsonObject().apply {
                    addProperty("id", "n${nextId++}"); addProperty("category", "3"); addProperty("state", "1")
                    addProperty("money", "-" + money(total)); addProperty("residue", money(left)); addProperty("createTime", now())
                })
                ok(null, "支付成功")
            }

            "/company/bill/billStatistics" -> ok(JsonObject().apply {
                addProperty("invoice", arr("bills").filter { it.o.s("state") == "147" }.sumOf { bill(it.o).get("money").asDouble })
                addProperty("unInvoice", toBeInvoiced().sumOf { gross(it) })
                addProperty("cash", arr("cash").filter { it.o.s("state") == "2" }.sumOf { it.o.s("money").toDouble() })
            })
            "/company/bill/list" -> page(
                if (p["state"] == "145") toBeInvoiced().map { joined(it) }
                else arr("bills").filter { p["state"].isNullOrEmpty() || it.o.s("state") == p["state"] }.map { bill(it.o) }, p
            )
            "/company/bill/detail" -> arr("bills").firstOrNull { it.o.s("id") == p["id"] }?.let { ok(bill(it.o)) } ?: fail("账单不存在")
            "/company/bill/confDetail" -> ok(obj("conf"))
            "/company/bill/modifyConf" -> { p.forEach { (k, v) -> obj("conf").addProperty(k, v) }; ok(null, "保存成功") }

            "/company/company/info" -> ok(obj("companyInfo"))
            "/company/company/modifyInfo" -> { p.forEach { (k, v) -> obj("companyInfo").addProperty(k, v) }; ok(null, "保存成功") }
            "/company/company/detail" -> ok(login.at("company").deepCopy().apply {
                add("bankList", login["bankList"]); add("roadList", login["roadList"])
            })

            "/company/line/getList" -> page(arr("lines").toList(), p)
            "/company/line/historyAddr" -> page(arr("history").toList(), p)
            "/company/line/save" -> {
                val line = if (p["id"].isNullOrEmpty()) JsonObject().also { arr("lines").add(it) }
                else arr("lines").firstOrNull { it.o.s("id") == p["id"] }?.o ?: return fail("线路不存在")
                p.forEach { (k, v) -> line.addProperty(k, v) }
                if (p["id"].isNullOrEmpty()) line.addProperty("id", "n${nextId++}")
                ok(null, "保存成功")
            }
            "/company/line/del" -> arr("lines").firstOrNull { it.o.s("id") == p["id"] }
                ?.let { arr("lines").remove(it); ok(null, "删除成功") } ?: fail("线路不存在")

            "/company/noticeMessage/has" -> ok(JsonPrimitive(arr("messages").count { it.o.s("isRead") == "0" }))
            "/company/noticeMessage/getList" -> page(arr("messages").filter { it.o.s("category") == p["category"] }, p)
            "/company/noticeMessage/isRead" -> {
                val ids = p["ids"].orEmpty().split(",").filter { it.isNotEmpty() }
                val ms = arr("messages").filter { it.o.s("id") in ids }
                if (ids.isEmpty() || ms.size != ids.size) return fail("消息不存在")
                ms.forEach { it.o.addProperty("isRead", "1") }
                ok(null, "操作成功")
            }

            "/company/flow/list" -> page(arr("flows").reversed(), p)
            "/company/flow/cash" -> page(arr("cash").reversed(), p)
            else -> MockResponse().setResponseCode(404)
        }
    }

    // Query, form or multipart fields; a multipart file part is kept in `upload`.
    private fun params(req: RecordedRequest, url: HttpUrl): Map<String, String> {
        val p = linkedMapOf<String, String>()
        url.queryParameterNames.forEach { p[it] = url.queryParameter(it).orEmpty() }
        upload = null
        val boundary = req.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
        if (boundary != null) {
            MultipartReader(req.body, boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                    val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    if (fileName != null) {
                        upload = fileName to part.body.readByteArray()
                        p[name] = fileName
                    } else p[name] = part.body.readUtf8()
                }
            }
        } else req.body.readUtf8().split("&").filter { it.isNotEmpty() }.forEach {
            val kv = it.split("=", limit = 2)
            p[URLDecoder.decode(kv[0], "UTF-8")] = URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        return p
    }

    private fun signIn(): MockResponse {
        val token = UUID.randomUUID().toString()
        tokens += token
        return ok(obj("login").deepCopy().apply { addProperty("token", token) })
    }

    // A code is good once, for the user's mobile.
    private fun checkSms(p: Map<String, String>): Boolean {
        val mobile = p["mobile"] ?: return false
        if (p["smsCode"].isNullOrEmpty() || sms[mobile] != p["smsCode"]) return false
        sms.remove(mobile)
        return true
    }

    // A passed check ("pwd" or "pay") allows one password change.
    private fun verify(what: String, passed: Boolean, refusal: String): MockResponse {
        if (!passed) return fail(refusal)
        verified += what
        return ok(null, "验证成功")
    }

    private fun setPwd(key: String, value: String?, allowed: Boolean): MockResponse {
        if (!allowed) return fail("验证未通过")
        if (value.isNullOrEmpty()) return fail("请输入密码")
        state.addProperty(key, value)
        if (key == "payPwd") obj("login").at("account").addProperty("isPwd", "1")
        return ok(null, "设置成功")
    }

    // The waybills named by comma-joined ids, each in one of the given states; null when any is not.
    private fun waybills(ids: String?, from: Set<String>?): List<JsonObject>? {
        val list = ids.orEmpty().split(",").filter { it.isNotEmpty() }
            .map { id -> arr("waybills").firstOrNull { it.o.s("id") == id }?.o ?: return null }
        return list.takeIf { it.isNotEmpty() && (from == null || it.all { w -> w.s("state") in from }) }
    }

    private fun change(ids: String?, from: Set<String>?, action: (JsonObject) -> Unit): MockResponse {
        val list = waybills(ids, from) ?: return fail("运单不存在或状态不符")
        list.forEach(action)
        return ok(null, "操作成功")
    }

    // A waybill row with its driver, truck and payee records.
    private fun joined(w: JsonObject) = w.deepCopy().apply {
        listOf("driver" to "drivers", "truck" to "trucks", "payee" to "payees").forEach { (k, list) ->
            arr(list).firstOrNull { it.o.s("id") == s(k + "Id") }?.let { add(k, it) }
        }
    }

    // State "11" is the review tab: waiting, under review and refused rows.
    private fun matches(w: JsonObject, p: Map<String, String>): Boolean {
        val state = p["state"].orEmpty()
        val driver = w["driver"]?.o
        return (state.isEmpty() || w.s("state") in (if (state == "11") setOf("11", "12", "13") else setOf(state))) &&
            listOf(w.s("name"), driver.s("name"), w.s("stName"), w.s("destName")).any { it.contains(p["name"].orEmpty()) } &&
            listOf(driver.s("mobile"), w.s("stMobile"), w.s("destMobile")).any { it.contains(p["phone"].orEmpty()) } &&
            w["truck"]?.o.s("code").contains(p["truckCode"].orEmpty(), ignoreCase = true)
    }

    // Paid waybills not yet in a bill.
    private fun toBeInvoiced(): List<JsonObject> {
        val billed = arr("bills").flatMap { b -> b.o["wbIds"].asJsonArray.map { it.asString } }
        return arr("waybills").map { it.o }.filter { it.s("state") == "5" && it.s("id") !in billed }
    }

    // A bill as the app reads it: billing settings, the bill, its waybills, the company and the grossed-up total.
    private fun bill(b: JsonObject) = obj("conf").deepCopy().apply {
        b.entrySet().forEach { (k, v) -> add(k, v) }
        val ws = b["wbIds"].asJsonArray.mapNotNull { id -> arr("waybills").firstOrNull { it.o.s("id") == id.asString }?.o }
        add("list", JsonArray().apply { ws.forEach { add(joined(it)) } })
        add("company", obj("login").at("company"))
        addProperty("money", ws.sumOf { gross(it) })
    }

    // Price grossed up by the company rate, to the cent.
    private fun gross(w: JsonObject): Double {
        val rate = obj("login").at("company")["rate"].asDouble
        return BigDecimal(w["price"].asDouble / (1 - rate * 0.01)).setScale(2, RoundingMode.HALF_UP).toDouble()
    }

    private fun page(list: List<JsonElement>, p: Map<String, String>): MockResponse {
        val size = p["pageSize"]?.toIntOrNull() ?: 10
        val cur = p["curPage"]?.toIntOrNull() ?: 1
        return ok(JsonObject().apply {
            add("content", JsonArray().apply { list.drop((cur - 1) * size).take(size).forEach { add(it) } })
            addProperty("len", (list.size + size - 1) / size)
        })
    }

    private fun ok(result: JsonElement?, message: String = "操作成功") = reply(200, message, result)
    private fun fail(message: String) = reply(500, message, null)
    private fun reply(code: Int, message: String, result: JsonElement?) = json(JsonObject().apply {
        addProperty("code", code); addProperty("message", message); add("result", result)
    })
    private fun json(e: JsonElement) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(e.toString())

    private fun obj(name: String) = state[name].asJsonObject
    private fun arr(name: String) = state[name].asJsonArray
    private fun now() = System.currentTimeMillis().toString()
    private fun money(v: Double) = BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString()
    private val JsonElement.o get() = asJsonObject
    private fun JsonObject.at(name: String) = this[name].asJsonObject
    private fun JsonObject?.s(name: String): String = this?.get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
}
