/*
 * A plain `IScene` holding a fixed name and a settable sub-name, null by default.
 */
package com.garnomex.lib.base.track.scene

class SceneInfo(val name: String) : IScene {

    override fun sceneName(): String {
        return name
    }

    var subName: String? = null

    override fun subSceneName(): String? {
        return subName
    }
}
