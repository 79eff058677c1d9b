/*
 * Decides whether debug features are on and caches the answer for all later callers.
 * isDebugEnabled computes it once under a lock through shouldDebug, which trusts the host service
 * first. If the host says no, it looks for a debug.flag file in the external cache directory.
 * verifyDebugFlag signs a fixed message with the key in that file and accepts it only if the
 * built-in public key verifies the signature.
 */
package com.bytedance.awemeopen.infra.base.debug

import android.content.Context
import android.util.Base64
import android.util.Log

import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.util.IoUtils
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.context.AoHostService
import com.bytedance.awemeopen.servicesapi.log.AoLogService

import java.io.File
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import com.bytedance.bdp.bdpbase.manager.BdpManager

object DebugManager {
    private const val LOG_TAG = "AoDebug"
    private val aoHostServiceLazy = lazy {
        BdpServiceLocator.getService(
            AoHostService::class.java
        )
    }
    private val aoHostService: AoHostService by aoHostServiceLazy

    private val aoLogServiceLazy = lazy {
        BdpServiceLocator.getService(
            AoLogService::class.java
        )
    }
    private val aoLogService: AoLogService by aoLogServiceLazy

    /**
     * Tri-state cache: -1 means not yet computed, 1 enabled, 0 disabled; volatile so a value
     * written under the lock is visible to other threads without locking.
     */
    @Volatile
    private var cachedDebugState = -1

    @JvmStatic
    fun isDebugEnabled(): Boolean {
        // Once the state is 0 or 1, the lock and the file check are skipped; it is never reset, so
        // a debug.flag added later has no effect until the process restarts.
        if (cachedDebugState == -1) {
            synchronized(DebugManager::class.java) {
                val shouldDebug = shouldDebug(AppHolder.getApplication())
                cachedDebugState = if (shouldDebug) 1 else 0
                Log.i(LOG_TAG, "Debug:$shouldDebug")
            }
        }
        return cachedDebugState == 1
    }

    @JvmStatic
    private fun shouldDebug(context: Context): Boolean {
        val isDebug = aoHostService.isDebug()

        // Runs before the early return, so BdpManager's flag mirrors the host debug setting on
        // every evaluation, whatever the file check decides.
        BdpManager.getInstance().isInitialized = isDebug

        if (isDebug) {
            return true
        }

        // 宿主未开启debug时，可在外部缓存目录放置debug.flag文件开启debug。
        // debug.flag：PKCS8格式的RSA私钥，用其对字符串hello bdp debug签名，并用内置公钥校验。
        try {
            val debugFlagFilePath = "${context.externalCacheDir}/"
            val debugFlagFile =
                File(debugFlagFilePath + "debug.flag")
            // A missing file simply yields false; any exception from directory or file access is
            // logged and also yields false.
            if (debugFlagFile.exists()) {
                aoLogService.logI(LOG_TAG, "debug.flag exists")
                return verifyDebugFlag(debugFlagFile.absolutePath)
            }
        } catch (throwable: Throwable) {
            // 防止崩溃
            aoLogService.logE(LOG_TAG, "shouldDebug$throwable")
        }
        return false
    }

    fun verifyDebugFlag(debugFlagFilePath: String?): Boolean {
        try {
            // 私钥签名
            val priKeyBytes = IoUtils.readFileBytes(debugFlagFilePath)
            val priPKCS8KeySpec = PKCS8EncodedKeySpec(priKeyBytes)
            val privatekey: PrivateKey = KeyFactory.getInstance("RSA").generatePrivate(priPKCS8KeySpec)
            // Produces the signature bytes; a file that is not a valid PKCS8 RSA key throws here
            // and ends in the catch returning false.
            val signer = Signature.getInstance("MD5withRSA").run {
                initSign(privatekey)
                update("hello bdp debug".toByteArray())
                sign()
            }

            // 公钥验证
            val pubPKCS8KeySpec = X509EncodedKeySpec(Base64.decode(
                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKUjAAuFnt+qL1wJkAffJRTrBSAnCf/n4aoLPgpq4BjyWaWzxeXVUwhKadPFjNePa6P5v7jmvZVejvLTq77HlqkCAwEAAQ==",
                Base64.DEFAULT))
            val publickey: PublicKey = KeyFactory.getInstance("RSA").generatePublic(pubPKCS8KeySpec)
            // Succeeds only if the file's private key is the counterpart of the embedded public
            // key, since both sides use the same message and algorithm.
            return Signature.getInstance("MD5withRSA").run {
                initVerify(publickey)
                update("hello bdp debug".toByteArray())
                val verify = verify(signer)
                verify
            }
        } catch (e: Throwable) {
            aoLogService.logE(LOG_TAG, e.toString())
            return false
        }
    }

    /**
     * Same checks as AppEnv.isDebugOrLocalTest, but debug state is evaluated first here.
     */
    @JvmStatic
    fun isDebugOrLocalTest(): Boolean {
        return isDebugEnabled() || AppEnv.isLocalTestEnv()
    }
}
