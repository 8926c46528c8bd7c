/*
 * MainActivity shows its fragments in the binding's container view. A fresh start puts
 * MainFragment there, and each changeFragment call replaces the container's fragment. The new
 * fragment is registered under its fragmentTag, so it can be found again by that tag.
 */
package com.caltevik.techloop.activities

import android.os.Bundle
import com.caltevik.techloop.base.BaseActivity
import com.caltevik.techloop.base.BaseFragment
import com.caltevik.techloop.base.BaseFragmentInterface
import com.caltevik.techloop.databinding.ActivityMainBinding
import com.caltevik.techloop.fragments.MainFragment

class MainActivity : BaseActivity<ActivityMainBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            changeFragment(MainFragment())
        }
    }

    override fun changeFragment(newFragment: BaseFragmentInterface) {
        // Any other implementation of the interface fails here with a ClassCastException.
        val fragment = newFragment as BaseFragment<*, *>
        supportFragmentManager.beginTransaction()
            .replace(binding.container.id, fragment, fragment.fragmentTag)
            .commit()
    }

    override fun initializeBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }
}
