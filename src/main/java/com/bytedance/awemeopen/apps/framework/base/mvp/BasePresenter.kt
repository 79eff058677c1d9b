package com.bytedance.awemeopen.apps.framework.base.mvp

/**
 * The base presenter in mvp
 */

open class BasePresenter<MODEL : BaseModel, VIEW : BaseView> {
  private var view: VIEW? = null

  private var model: MODEL? = null

  protected fun setModel(model: MODEL?) {
    this.model = model
  }

  protected fun getView() = view

  open fun bindView(view: VIEW) {
    this.view = view
  }

  open fun bindModel(model: MODEL) {
    this.model = model
  }

  open fun clearModel() {
    model = null
  }

  /**
   * Clears both references, so later getView() calls return null and presenter calls to the view
   * do nothing.
   */
  open fun unbind() {
    view = null
    clearModel()
  }

  fun hasModel(): Boolean = model != null

  protected fun setView(view: VIEW?) {
    this.view = view
  }

  fun hasView(): Boolean = view != null

  fun getModel(): MODEL? = model
}
