/*
 * A process-wide registry maps service interfaces, keyed by their fully qualified class name, to
 * single implementation instances. The object's initializer registers the built-in implementations
 * on first access. Later callers can add or replace entries with putService, drop them with
 * unregister and look them up with getService. getService also accepts a concrete class and
 * resolves it to a service interface first. clear notifies registered listeners without removing
 * any entry.
 */
package com.bytedance.awemeopen.appserviceimpl

import com.bytedance.awemeopen.appserviceimpl.author.AuthorServiceImpl
import com.bytedance.awemeopen.appserviceimpl.collect.CollectServiceImpl
import com.bytedance.awemeopen.appserviceimpl.comment.CommentServiceImpl2
import com.bytedance.awemeopen.appserviceimpl.digg.DiggService
import com.bytedance.awemeopen.appserviceimpl.dislike.DislikeServiceImpl
import com.bytedance.awemeopen.appserviceimpl.feed.recommend.RecommendFeedServiceImpl
import com.bytedance.awemeopen.appserviceimpl.follow.FollowServiceImpl
import com.bytedance.awemeopen.appserviceimpl.login.LoginServiceImpl
import com.bytedance.awemeopen.appserviceimpl.mix.MixServiceImpl
import com.bytedance.awemeopen.appserviceimpl.player.PlayerSupportService
import com.bytedance.awemeopen.appserviceimpl.report.ReportServiceImpl
import com.bytedance.awemeopen.appserviceimpl.analytics.EventServiceImpl
import com.bytedance.awemeopen.appserviceimpl.share.ShareServiceImpl
import com.bytedance.awemeopen.appserviceimpl.user.UserServiceImpl2
import com.bytedance.awemeopen.common.service.Service2 as Service
import com.bytedance.awemeopen.common.service.feed.FeedRepository
import com.bytedance.awemeopen.common.service.collect.CollectRepository
import com.bytedance.awemeopen.common.service.comment.CommentRepository
import com.bytedance.awemeopen.common.service.digg.DiggRepository
import com.bytedance.awemeopen.common.service.share.ShareRepository
import com.bytedance.awemeopen.common.service.event.EventService
import com.bytedance.awemeopen.common.feedrequest.FeedLoader
import com.bytedance.awemeopen.common.action.FeedActionHandler
import com.bytedance.awemeopen.common.service.callback.ActionListener
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.common.service.mix.MixService
import com.bytedance.awemeopen.common.service.player.PlayerLifecycle
import com.bytedance.awemeopen.common.service.report.ReportService
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.common.service.share2.ShareService
import com.bytedance.awemeopen.common.service.user.UserService
import com.bytedance.awemeopen.infra.base.debug.DebugManager
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import java.util.concurrent.ConcurrentHashMap

object ServiceRegistry: com.bytedance.awemeopen.common.service.ServiceRegistry {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this

    /**
     * Keyed by Class.name rather than Class, so lookup depends only on the name string; the
     * concurrent map lets registration and lookup run from different threads.
     */
    private val services = ConcurrentHashMap<String, Service>()

    /**
     * A second call for the same interface replaces the earlier implementation, since the map
     * write is an unconditional put.
     */
    override fun <T : Service> putService(serviceCls: Class<T>, impl: T) {
        services[serviceCls.name] = impl

        // The interface check runs only in debug or local test builds, and only after the entry
        // has been stored.
        if (DebugManager.isDebugOrLocalTest()) {
            if (!serviceCls.isInterface) {
                throw Error("service $serviceCls must be interface")
            }
        }
    }

    /**
     * Removing an unregistered class does nothing; after removal, getService for that class
     * throws.
     */
    fun <T : Service> unregister(serviceCls: Class<T>) {
        services.remove(serviceCls.name)
    }

    override fun <T : Service> getService(serviceCls: Class<T>): T {
        val realServiceCls = if (!serviceCls.isInterface) {
            val interfaces = serviceCls.interfaces
            // The first directly implemented interface whose own first superinterface is Service
            // is used. A class implementing (A, B) where only B extends Service resolves to B; if
            // none matches, the result is null and falls through to the Error below.
            interfaces.firstOrNull { it.interfaces.firstOrNull()?.name == Service::class.java.name }
        } else {
            serviceCls
        }
        // Example: getService(UserService::class.java) is an interface, so its name is the key and
        // the UserServiceImpl2 instance from the initializer is returned.
        realServiceCls?.let {
            services[it.name]?.let {
                // The cast is unchecked because of erasure, so a value of the wrong type would
                // fail only where the caller uses it.
                return  it as T
            }
        }
        throw Error("service $serviceCls is not registered!")
    }

    /**
     * Entries stay in the map, so services remain retrievable after this call.
     */
    override fun clear() {
        services.values.forEach {
            if (it is ActionListener) {
                it.onComplete()
            }
        }
    }


    /**
     * Runs once, on the object's first access, so the first getService call already sees all
     * fifteen registrations below.
     */
    init {
        // make sure the exception reporter is initialized before any service is registered
        ExceptionReporter
        putService(LoginService::class.java, LoginServiceImpl())
        putService(UserService::class.java, UserServiceImpl2())
        putService(FeedLoader::class.java, RecommendFeedServiceImpl())
        putService(FeedActionHandler::class.java, FollowServiceImpl())
        putService(DiggRepository::class.java, DiggService())
        putService(CommentRepository::class.java, CommentServiceImpl2())
        putService(FeedRepository::class.java, AuthorServiceImpl())
        putService(ShareRepository::class.java, DislikeServiceImpl())
        putService(ReportService::class.java, ReportServiceImpl())
        putService(EventReporter::class.java, EventServiceImpl())
        // A second EventServiceImpl from another package, stored under a different interface key,
        // so it does not replace the one above.
        putService(EventService::class.java, com.bytedance.awemeopen.appserviceimpl.event.EventServiceImpl())
        putService(PlayerLifecycle::class.java, PlayerSupportService())
        putService(ShareService::class.java, ShareServiceImpl())
        putService(CollectRepository::class.java, CollectServiceImpl())
        putService(MixService::class.java, MixServiceImpl())
    }



}
