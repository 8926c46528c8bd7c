package com.caltevik.techloop.base

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding

/**
 * Activities show their binding's root as content and swap fragments through changeFragment.
 */
abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {
    /**
     * This is set in onCreate before setContentView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: B

    abstract fun initializeBinding(): B

    abstract fun changeFragment(newFragment: BaseFragmentInterface)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclass onCreate bodies run after this super call, so binding is ready there, as
        // MainActivity.changeFragment needs.
        binding = initializeBinding()
        setContentView(binding.root)
    }

    /**
     * Draws the content behind the status bar, which takes the given colour.
     */
    fun fullScreen(@ColorRes color: Int) {
        // From here the content gets no automatic insets and must keep itself clear of the system
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = ContextCompat.getColor(this, color)
    }
}
