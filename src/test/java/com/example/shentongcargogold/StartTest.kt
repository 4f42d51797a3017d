/*
 * Checks the splash screen's routing. On a fresh install, signing in goes through splash and then
 * login. Once a user is stored, a new splash finishes and opens the main screen.
 */
package com.example.shentongcargogold

import android.app.Activity
import com.example.shentongcargogold.app.SplashActivity
import com.example.shentongcargogold.app.login.LoginActivity
import com.example.shentongcargogold.app.main.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun splashOpensLoginOnAFreshInstallAndMainOnceAUserIsStored() {
        val seen = mutableListOf<Activity>()
        // report collects each activity that Host.signIn passes through.
        assertTrue(Host.signIn(report = { seen += it }) is MainActivity)
        assertEquals(listOf(SplashActivity::class.java, LoginActivity::class.java), seen.map { it.javaClass })

        val splash = Host.launch(SplashActivity::class.java)
        // A real-time pause of 1.1 s, taken before waiting on the looper.
        Thread.sleep(1100)
        Host.waitUntil { splash.isFinishing }
        assertTrue(Host.next() is MainActivity)
    }
}
