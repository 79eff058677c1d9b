/*
 * Hosts a set of video components on a black, full-size FrameLayout that is added to the given
 * container, and routes events, lifecycle calls and layers between those components. The
 * constructor builds the root view and layer container, then attaches components keyed by registry
 * name. It adds a default RootVideoComponent and AudioFocusComponent when the supplied collection
 * lacks them. Attaching wires each component into the event bus, the lifecycle dispatcher, the
 * layer container and, for ComponentLifecycle instances, the state manager; detaching undoes those
 * steps. Each method first offers its call to PatchProxy with patchRedirect and returns early when
 * the proxy reports it supported.
 */
package com.garnomex.lib.videocore.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.videocore.audiofocus.AudioFocusComponent
import com.garnomex.lib.videocore.audiofocus.RootVideoComponent
import com.garnomex.lib.videocore.component2.ComponentLifecycle
import com.garnomex.lib.videocore.component2.ComponentStateManager
import com.garnomex.lib.videocore.context.ContextDelegate
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.LifecycleDispatcher
import com.garnomex.lib.videocore.event.LifecycleObserver2
import com.garnomex.lib.videocore.event.EventBusImpl
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.LayerContainer
import com.garnomex.lib.videocore.layer.PriorityLayerContainer
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.registry.ComponentRegistry
import com.garnomex.lib.videocore.state.KeyValueStore
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public class VideoComponentHost constructor(context : Context,container : ViewGroup,videoParams : VideoParams,fromComponents : Collection<IComponent>) : ComponentHost {
	/**
	 * LinkedHashMap keeps insertion order, so clearComponents visits components in attach order; a
	 * later component with the same name replaces the earlier map entry.
	 */
	private val components : LinkedHashMap<String, IComponent> = LinkedHashMap<String, IComponent>()
	private var lifecycleDispatcher : LifecycleDispatcher = LifecycleDispatcher()
	private val eventDispatcher : EventBusImpl = EventBusImpl()
	private val featureRegistry : KeyValueStore = KeyValueStore()
	/**
	 * Holds only components that implement ComponentLifecycle; onStart resumes all of them.
	 */
	private val attachedComponents : ComponentStateManager = ComponentStateManager()
	private val container : ViewGroup
	private var rootView : ViewGroup
	private var contextDelegate : ContextDelegate
	private var layerManager : LayerContainer
	private var videoParams : VideoParams
	init {
		this.container = container
		this.rootView = FrameLayout(context)
		this.rootView.setBackgroundColor(Color.BLACK)
		this.contextDelegate = ContextDelegate(context)
		// The root view joins the container during construction, so creating a host changes the
		// view tree at once; detachRootView takes it out again.
		container.addView(this.rootView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
		this.layerManager = PriorityLayerContainer(this.rootView)
		this.videoParams = videoParams
		// Keys are registry names; if two supplied components share a name, associateBy keeps the
		// last one, and this map is only used to decide which defaults to add.
		var componentKeys : Map<String, IComponent> = fromComponents.associateBy { ComponentRegistry.getComponentName(it) }
		// Defaults are attached before the supplied list, so they come first in iteration order;
		// e.g. with supplied [A] the order becomes RootVideoComponent, AudioFocusComponent, A.
		if (!componentKeys.containsKey("RootVideoComponent")) {
			this.addComponents(RootVideoComponent())
		}
		if (!componentKeys.containsKey("AudioFocusComponent")) {
			this.addComponents(AudioFocusComponent())
		}
		this.addComponentList(fromComponents)
	}
	constructor(context : Context,container : ViewGroup,videoParams : VideoParams) : this(context,container,videoParams,emptyList())
	/**
	 * Looks up a local component first; on a miss it asks ComponentRegistry and, if that returns
	 * one, attaches it here before returning it, so a later call with the same name hits the local
	 * map. Returns null only when neither source has the name.
	 */
	override fun findComponent(name : String) : IComponent? {
		var proxy = PatchProxy.proxy(arrayOf(name), this, patchRedirect, false, 24443)
		if (proxy.isSupported) {
			return proxy.result as IComponent?
		} else {
			return this.components.get(name) ?: ComponentRegistry.getComponent(name) ?.also(
				fun(component : IComponent) : Unit {
					this.addComponents(component)
				}
			)
		}
	}
	/**
	 * Each entry is stored under its registry name and then attached; storing a name already
	 * present overwrites the map entry, and the earlier component is not detached here.
	 */
	override fun addComponents(vararg component : IComponent) {
		var proxy = PatchProxy.proxy(arrayOf(component), this, patchRedirect, false, 24441)
		if (proxy.isSupported) {
			return
		} else {
			for (entry in component) {
				this.components.put(ComponentRegistry.getComponentName(entry),entry)
				this.attachComponent(entry)
			}
		}
	}
	/**
	 * Routes each entry through addComponents one at a time, so a proxied addComponents call
	 * affects only that entry.
	 */
	override fun addComponentList(component : Collection<IComponent>) {
		PatchProxy.proxy(arrayOf(component), this, patchRedirect, false, 24430).isSupported
			&& return
		for (entry in component) {
			this.addComponents(entry)
		}
	}
	override fun addComponent(component : IComponent) {
		PatchProxy.proxy(arrayOf(component), this, patchRedirect, false, 24425).isSupported
			&& return
		// Stores the component under its registry name and attaches it, as addComponents does.
		this.addComponents(component)
	}
	/**
	 * Runs in two passes: every component's onDetach runs before any is unregistered, so all
	 * components are still attached while onDetach runs. Then the map, the root view and the event
	 * bus are cleared, leaving no components and no root view in the container.
	 */
	override fun clearComponents() {
		var proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24429)
		if (proxy.isSupported) {
			return
		} else {
			for (entry in this.components.values) {
				entry.onDetach()
			}
			for (entry in this.components.values) {
				this.detachComponent(entry)
			}
			this.components.clear()
			this.detachRootView()
			this.eventDispatcher.clear()
		}
	}
	/**
	 * Passes the listener and its event names to the event bus; registerVideoEventSafely calls
	 * this for each attached component.
	 */
	override fun registerReceiver(receiver : EventBus2.EventListener, events : Array<String>) {
		var proxy = PatchProxy.proxy(arrayOf(receiver, events), this, patchRedirect, false, 24432)
		if (proxy.isSupported) {
			return
		} else {
			this.eventDispatcher.register(receiver,events)
		}
	}
	override fun unregisterReceiver(receiver : EventBus2.EventListener) {
		PatchProxy.proxy(arrayOf(receiver), this, patchRedirect, false, 24419).isSupported
			&& return
		this.eventDispatcher.unregister(receiver)
	}
	/**
	 * Posts the event to listeners registered for it through registerReceiver.
	 */
	override fun dispatchVideoEvent(videoEvent : VideoEvent) {
		var proxy = PatchProxy.proxy(arrayOf(videoEvent), this, patchRedirect, false, 24433)
		if (proxy.isSupported) {
			return
		} else {
			this.eventDispatcher.post(videoEvent)
		}
	}
	/**
	 * Observers receive only the named lifecycle events that lifecycleDispatcher dispatches.
	 */
	override fun registerLifecycle(lifecycle : LifecycleObserver2, events : Array<String>) {
		PatchProxy.proxy(arrayOf(lifecycle, events), this, patchRedirect, false, 24417).isSupported
			&& return
		this.lifecycleDispatcher.addMonitor(lifecycle,events)
	}
	override fun unregisterLifecycle(lifecycle : LifecycleObserver2) {
		PatchProxy.proxy(arrayOf(lifecycle), this, patchRedirect, false, 24435).isSupported
			&& return
		this.lifecycleDispatcher.removeMonitor(lifecycle)
	}
	override fun onCreate() {
		PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24422).isSupported
			&& return
		this.lifecycleDispatcher.onCreate()
	}
	/**
	 * Lifecycle observers get onStart before the state manager resumes the ComponentLifecycle
	 * components.
	 */
	override fun onStart() {
		var proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24418)
		if (proxy.isSupported) {
			return
		} else {
			this.lifecycleDispatcher.onStart()
			this.attachedComponents.resumeAll()
		}
	}
	override fun onResume2() {
		PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24438).isSupported
			&& return
		this.lifecycleDispatcher.onResume2()
	}
	override fun onPause2() {
		PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24442).isSupported
			&& return
		this.lifecycleDispatcher.onPause2()
	}
	override fun onStop() {
		PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24415).isSupported
			&& return
		this.lifecycleDispatcher.onStop()
	}
	override fun onDestroy2() {
		PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24428).isSupported
			&& return
		this.lifecycleDispatcher.onDestroy2()
	}
	override fun onConfigChanged(config : Configuration) {
		PatchProxy.proxy(arrayOf(config), this, patchRedirect, false, 24427).isSupported
			&& return
		this.lifecycleDispatcher.onConfigChanged(config)
	}
	/**
	 * Returns whatever the lifecycle dispatcher reports for the back press.
	 */
	override fun onBackPressed() : Boolean {
		var proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24426)
		if (proxy.isSupported) {
			return proxy.result as Boolean
		} else {
			return this.lifecycleDispatcher.onBackPressed()
		}
	}
	override fun getRootView() : ViewGroup {
		return this.rootView
	}
	override fun getLayerHolder() : ContextDelegate {
		return this.contextDelegate
	}
	override fun getStateHolder() : VideoParams {
		return this.videoParams
	}
	/**
	 * Returns the single KeyValueStore held in featureRegistry, shared by every caller for the
	 * host's lifetime.
	 */
	override fun getPlayerState() : KeyValueStore {
		return this.featureRegistry
	}
	/**
	 * The priority argument only reaches the proxy; the layer container receives the layer alone.
	 */
	override fun addLayer(layer : Layer, priority : Int) {
		PatchProxy.proxy(arrayOf(layer,Integer.valueOf(priority)), this, patchRedirect, false, 24420).isSupported
			&& return
		if (logEnabled) {
			Logger.i(TAG,"add layer: $layer")
		}
		this.layerManager.addLayer(layer)
	}
	override fun removeLayer(layer : Layer, priority : Int) {
		PatchProxy.proxy(arrayOf(layer,Integer.valueOf(priority)), this, patchRedirect, false, 24423).isSupported
			&& return
		if (logEnabled) {
			Logger.i(TAG,"remove layer: $layer")
		}
		this.layerManager.removeLayer(layer)
	}
	/**
	 * Detaches and removes each named component and returns them in the order
	 * of the names given. Names with no local component are skipped, so the result can be shorter
	 * than the input or empty.
	 */
	override fun findComponents(name : Array<out String>) : List<IComponent> {
		var proxy = PatchProxy.proxy(arrayOf(name), this, patchRedirect, false, 24434)
		if (proxy.isSupported) {
			return proxy.result as kotlin.collections.List<IComponent>
		} else {
			// Logs regardless of logEnabled, unlike the other log calls in this class.
			Logger.i(TAG,"detach components: ${name.contentToString()}")
			var components : ArrayList<IComponent> = ArrayList<IComponent>()
			for (entry in name) {
				// Removal happens per name inside the loop, so a name repeated in the input is
				// returned once, because the second lookup misses.
				this.components.get(entry) ?.let(
					fun(component : IComponent) : Unit {
						this.detachComponent(component)
						this.components.remove(entry)
						components.add(component)
					}
				)
			}
			return components
		}
	}
	/**
	 * Proceeds even when the component already reports isAttached; that case is only logged as an
	 * error. Steps run in order: host, lifecycle, events, layer, then state manager.
	 */
	private fun attachComponent(component : IComponent) {
		PatchProxy.proxy(arrayOf(component), this, patchRedirect, false, 24421).isSupported
			&& return
		if (logEnabled) {
			Logger.i(TAG,"attach component: $component")
		}
		if (component.isAttached) {
			Logger.e(TAG,"component $component is already attached to ${component.componentHost}, you should detach it first!!!")
		}
		component.attachHost(this)
		this.registerLifecycleSafely(component)
		this.registerVideoEventSafely(component)
		component.getLayerHolder() ?.let(
			fun(layer : Layer) : Unit {
				this.addLayer(layer)
			}
		)
		if (component is ComponentLifecycle) {
			this.attachedComponents.register(component)
		}
	}
	/**
	 * Unregisters events and lifecycle before detachHost, then removes the layer and the
	 * state-manager entry, reversing attachComponent's steps.
	 */
	private fun detachComponent(component : IComponent) {
		PatchProxy.proxy(arrayOf(component), this, patchRedirect, false, 24439).isSupported
			&& return
		if (logEnabled) {
			Logger.i(TAG,"detach component: $component")
		}
		this.unregisterReceiver(component as EventBus2.EventListener)
		this.unregisterLifecycle(component as LifecycleObserver2)
		component.detachHost(this)
		component.getLayerHolder() ?.let(
			fun(layer : Layer) : Unit {
				this.removeLayer(layer)
			}
		)
		if (component is ComponentLifecycle) {
			this.attachedComponents.unregister(component)
		}
	}
	/**
	 * Removes the root view only when its parent is a ViewGroup; otherwise nothing happens.
	 */
	private fun detachRootView() {
		PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24424).isSupported
			&& return
		(this.rootView.getParent() as? ViewGroup) ?.removeView(this.rootView)
	}
	private fun registerVideoEventSafely(componet : IComponent) {
		PatchProxy.proxy(arrayOf(componet), this, patchRedirect, false, 24437).isSupported
			&& return
		// Registers all supported events in one call first; on any Throwable it logs the event
		// names, registers them one per call, and reports the original error to
		// BcyExceptionMonitor.
		try {
			this.registerReceiver(componet as EventBus2.EventListener,componet.getSupportedEvents())
		} catch (e : Throwable) {
			var eventList : Array<out String> = componet.getSupportedEvents()
			var builder : StringBuilder = StringBuilder("host kotlin error: ${eventList.javaClass}:")
			for (entry in eventList) {
				builder.append(entry).append(",")
			}
			Logger.e(TAG,builder.toString())
			// retry one event at a time
			for (entry in eventList) {
				this.registerReceiver(componet as EventBus2.EventListener,arrayOf<String>(entry))
			}
			// If one of the single-event retries throws, that exception leaves this method before
			// the monitor is notified.
			BcyExceptionMonitor.ensureNotReachHere(e,"registerVideoEventSafely")
		}
	}
	private fun registerLifecycleSafely(component : IComponent) {
		PatchProxy.proxy(arrayOf(component), this, patchRedirect, false, 24431).isSupported
			&& return
		// Same pattern as registerVideoEventSafely, with the observed events and without the log
		// line.
		try {
			this.registerLifecycle(component as LifecycleObserver2,component.getObservedEvents())
		} catch (e : Throwable) {
			// retry one event at a time
			for (entry in component.getObservedEvents()) {
				this.registerLifecycle(component as LifecycleObserver2,arrayOf<String>(entry))
			}
			BcyExceptionMonitor.ensureNotReachHere(e,"registerLifecycleSafely")
		}
	}
	public override fun toString() : String {
		var proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24440)
		if (proxy.isSupported) {
			return proxy.result as String
		} else {
			// Combines contextDelegate, container and the default Object toString.
			return "VideoComponentHost(contextDelegate=${this.contextDelegate}, container=${this.container}), ${super.toString()}"
		}
	}
	companion object {
		@JvmField
		var patchRedirect : ChangeQuickRedirect? = null
		private const val TAG = "VideoComponentHost"
		/**
		 * Lives in the companion object, so setLogging changes logging for every host instance at
		 * once.
		 */
		private var logEnabled : Boolean = true
		@JvmStatic
		public fun setLogging(enabled : Boolean) {
			// The Boolean reaches the proxy as a Byte, 1 for true and 0 for false.
			PatchProxy.proxy(arrayOf<Any>((if (enabled) 1 else 0).toByte()), this, patchRedirect, false, 24414).isSupported
				&& return
			logEnabled = enabled
		}
		@JvmStatic
		public fun isLogging() : Boolean {
			var proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 24413)
			if (proxy.isSupported) {
				return proxy.result as Boolean
			} else {
				return logEnabled
			}
		}
	}
}
