/*
 * Entry point for animations. The load methods return an AnimationInfo directly, possibly null.
 * The build methods take the same sources and return an AnimationTask, to which success and
 * failure handlers are attached. createView returns an AnimationView set up by a config, and
 * animationPlayer exposes a player for loaded AnimationInfo.
 */
package com.bytedance.awemeopen.servicesapi.ui

import android.content.Context
import androidx.annotation.RawRes
import com.bytedance.bdp.bdpbase.service.BdpService
import java.io.InputStream
import java.util.zip.ZipInputStream

interface AoAnimationService : BdpService {
    val animationPlayer: AnimationPlayer

    fun loadFromRawRes(context: Context, @RawRes rawRes: Int): AnimationInfo?
    fun loadFromFile(context: Context, filePath: String): AnimationInfo?
    fun loadFromStream(inputStream: InputStream, name: String): AnimationInfo?
    fun loadFromUrl(url: String, name: String): AnimationInfo?
    fun loadFromAsset(context: Context, assetPath: String): AnimationInfo?
    fun loadFromZipStream(zipInputStream: ZipInputStream, name: String): AnimationInfo?

    fun buildFromRawRes(context: Context, @RawRes rawRes: Int): AnimationTask
    fun buildFromFile(context: Context, filePath: String): AnimationTask
    fun buildFromStream(inputStream: InputStream, name: String): AnimationTask
    fun buildFromUrl(url: String, name: String): AnimationTask
    fun buildFromAsset(context: Context, assetPath: String): AnimationTask
    fun buildFromZipStream(zipInputStream: ZipInputStream, name: String): AnimationTask

    fun createView(context: Context, config: AoAnimationServiceConfig): AnimationView
}
