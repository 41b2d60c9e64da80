/*
 * Holds a view of type T for a presenter. attach must run first: it sets the view, a Context and
 * that context's class name, then tags the model from getModel4Tag with the name. destroyView
 * clears only the view.
 */
package cn.belriza.tvads.utils

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment

/**
 * Description   : 基础的 MVP 模式 Presenter
 */
abstract class BasePresenter<T> {
    var context: Context? = null
    var mvpView: T? = null
        private set

    var clzName: String? = null
        private set

    abstract fun getModel4Tag() : BaseModel?

    fun attach(mvpView: T) {
        this.mvpView = mvpView
        if (mvpView is Activity) {
            context = mvpView
            clzName = context?.javaClass?.simpleName
        } else if (mvpView is Fragment) {
            // For a Fragment the context is its host activity, which is null when the fragment is
            // unattached; then clzName stays null and the model is not tagged.
            context = mvpView.activity
            clzName = context?.javaClass?.simpleName
        } else {
            throw IllegalStateException("The MvpView is not child of [Context]")
        }

        context?.let {
            getModel4Tag()?.attachTag(clzName)
        }
    }

    fun destroyView() {
        mvpView = null
    }
}
