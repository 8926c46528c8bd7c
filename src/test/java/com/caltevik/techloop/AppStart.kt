package com.caltevik.techloop

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command, not a test: launches the app from its launcher activity, prints the screen
 * that follows the splash and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val activity = AppHost.startApp().get()
        val root = activity.window.decorView
        println("Resumed activity: ${activity.javaClass.name}")
        println("Texts on screen: ${AppHost.texts(root)}")
        // The size comes from the laid-out decor view. Native graphics mode makes draw produce
        // real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // This throws if there is no target directory under the working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture saved to target/screen.png")
    }
}
