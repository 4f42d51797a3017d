// The start: what the Android host does to run the app, under Robolectric. Launches SplashActivity,
// lets its timer hand over, signs in with the backend stand-in's seeded account and reports each screen.
package host

import android.app.Activity
import android.widget.TextView
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.SplashActivity
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val backend = Host.startBackend()
        var screen: Activity = Host.launch(SplashActivity::class.java)
        report(screen)
        Thread.sleep(1100)
        Host.waitUntil { screen.isFinishing }
        screen = Host.next()!!
        report(screen)

        screen.findViewById<TextView>(R.id.switch_login_model).performClick()
        Host.waitUntil { screen.findViewById<MaterialEditText>(R.id.username) != null }
        screen.findViewById<MaterialEditText>(R.id.username).setText("hzwl01")
        screen.findViewById<MaterialEditText>(R.id.password).setText("123456")
        screen.findViewById<TextView>(R.id.login).performClick()
        Host.waitUntil { screen.isFinishing }
        screen = Host.next()!!
        Host.waitUntil { screen.findViewById<TextView>(R.id.total)?.text.let { it != null && it != "0" } }
        report(screen)
        backend.shutdown()
    }

    private fun report(screen: Activity) = println("${screen.javaClass.simpleName}: ${Host.screen(screen)}")
}
