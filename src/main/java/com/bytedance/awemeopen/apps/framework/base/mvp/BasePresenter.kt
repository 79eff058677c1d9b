/*
 * Holds a nullable view and model; the bind methods set them, and unbind drops both. After unbind,
 * check hasView or hasModel before relying on either.
 */
package com.bytedance.awemeopen.apps.framework.base.mvp

/**
 * The base presenter in mvp
 */

open class BasePresenter<MODEL : BaseModel, VIEW : BaseView> {
  protected var view: VIEW? = null

  var model: MODEL? = null
    protected set

  open fun bindView(view: VIEW) {
    this.view = view
  }

  open fun bindModel(model: MODEL) {
    this.model = model
  }

  open fun clearModel() {
    model = null
  }

  open fun unbind() {
    view = null
    clearModel()
  }

  fun hasModel(): Boolean = model != null

  fun hasView(): Boolean = view != null
}
