/*
 * Lazily resolves the Application from AoHostService through BdpServiceLocator on first use and
 * caches it in a volatile field. init does nothing.
 */
package com.bytedance.awemeopen.infra.base.app

import android.app.Application
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.context.AoHostService

object AppHolder {

  @Volatile
  private var application: Application? = null

  @JvmStatic
  fun getApplication(): Application {
    // If the host service returns null, the field stays null, this call throws
    // NullPointerException below, and the next call queries the locator again.
    if (application == null) {
      application = BdpServiceLocator.getService(AoHostService::class.java).getApplication()
    }
    if (application != null) {
      return application!!
    } else {
      throw NullPointerException()
    }
  }

  @JvmStatic
  fun init() {}
}
