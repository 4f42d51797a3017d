// Stand-in for AndroidKTX (com.lxj.androidktx): getVM, toast and gone extensions.
package com.lxj.androidktx.core

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <T : ViewModel> FragmentActivity.getVM(clazz: Class<T>): T = ViewModelProvider(this).get(clazz)

fun <T : ViewModel> Fragment.getVM(clazz: Class<T>): T = ViewModelProvider(this).get(clazz)

inline fun <reified T : ViewModel> FragmentActivity.getVM(): T = getVM(T::class.java)

inline fun <reified T : ViewModel> Fragment.getVM(): T = getVM(T::class.java)

fun Context.toast(msg: CharSequence) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

fun Fragment.toast(msg: CharSequence) {
    context?.toast(msg)
}

fun View.gone() {
    visibility = View.GONE
}
