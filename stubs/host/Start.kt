// The start: what the Android host does to run the app, under Robolectric. Launches SplashActivity,
// lets its timer hand over, signs in with the backend stand-in's seeded account and reports each screen.
package host

import android.app.Activity
import android.widget.TextView
import com.example.shentongcargogold.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val backend = Host.startBackend()
        val home = Host.signIn(report = ::report)
        Host.waitUntil { home.findViewById<TextView>(R.id.total)?.text.let { it != null && it != "0" } }
        report(home)
        backend.shutdown()
    }

    private fun report(screen: Activity) = println("${screen.javaClass.simpleName}: ${Host.screen(screen)}")
}
