// Stand-in for the Android host under Robolectric: starts the backend stand-in and points RxHttp at it,
// launches activities as the system would, runs the main looper and reads what a screen shows.
package host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rxhttp.wrapper.param.RxHttp
import java.time.Duration

object Host {
    fun startBackend(): Backend = Backend().start().also { RxHttp.init(it.client()) }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClassName(RuntimeEnvironment.getApplication(), cls.name)).setup().get()

    /** Starts the activity the app asked for last, as the system would, or returns null. */
    @Suppress("UNCHECKED_CAST")
    fun next(): Activity? {
        // Robolectric only records started intents, unlike Android, which launches them; the
        // activity exists only once this launches it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** From the launcher to the signed-in home screen: SplashActivity, then a password login as a user types it. */
    fun signIn(user: String = "hzwl01", password: String = "123456", report: (Activity) -> Unit = {}): Activity {
        var screen: Activity = launch(SplashActivity::class.java)
        report(screen)
        Thread.sleep(1100)
        waitUntil { screen.isFinishing }
        screen = next()!!
        report(screen)
        screen.findViewById<TextView>(R.id.switch_login_model).performClick()
        waitUntil { screen.findViewById<EditText>(R.id.username) != null }
        screen.findViewById<EditText>(R.id.username).setText(user)
        screen.findViewById<EditText>(R.id.password).setText(password)
        screen.findViewById<TextView>(R.id.login).performClick()
        waitUntil { screen.isFinishing }
        return next()!!
    }

    /** Runs the main looper (its clock too) while background work goes on, until [done] holds. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Looper time moves 50 ms per turn against 20 ms of sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The texts a screen shows, in layout order. */
    fun screen(activity: Activity): String = texts(activity.window.decorView).joinToString(" | ")

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
