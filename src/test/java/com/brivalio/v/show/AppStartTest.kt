/*
 * Boots the whole app under Robolectric and waits for the home catalogue to render. It then prints
 * every visible text, saves a PNG of the window, and requires at least one text. The qualifiers
 * fix a 360x640 dp screen at xhdpi, which is 720x1280 pixels. Native graphics mode makes draw
 * produce real pixels.
 */
package com.brivalio.v.show

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: backend, MainActivity, the first screen's texts printed and drawn to target/start-screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @Test
    fun startsOnTheDramaHomeWithTheCatalogue() {
        val activity = TestSupport.launchMain().get()
        val root = activity.window.decorView
        // The catalogue arrives over the network, so the wait polls until the drama title is among
        // the texts.
        TestSupport.idleUntil { "逆袭人生" in texts(root) }
        val texts = texts(root)
        println("== first screen ==\n" + texts.joinToString("\n"))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start-screen.png")
        assertTrue(texts.isNotEmpty())
    }

    /**
     * Walks the tree depth-first; a hidden or gone view drops its whole subtree, and blank texts
     * are skipped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
