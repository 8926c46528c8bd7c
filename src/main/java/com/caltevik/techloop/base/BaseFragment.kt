package com.caltevik.techloop.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Fragments of activity A that show the root of binding B; fragmentTag names them in the
 * fragment manager.
 */
abstract class BaseFragment<A : BaseActivity<*>, B : ViewBinding>(val fragmentTag: String) :
    Fragment(), BaseFragmentInterface {
    /**
     * A new binding is made each time the view is created. After the view is destroyed, it still
     * points at the old views.
     */
    lateinit var binding: B

    abstract fun initializeBinding(): B

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The given inflater and container go unused, so initializeBinding must inflate without
        // attaching; the fragment manager attaches the root itself.
        binding = initializeBinding()
        return binding.root
    }
}
