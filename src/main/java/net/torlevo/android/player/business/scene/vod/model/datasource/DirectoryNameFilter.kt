/*
 * Matches a File only when it is a directory whose name equals the given name exactly,
 * case-sensitively.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import java.io.File

/**
 * 目录名称过滤器
 *
 * 用于过滤出指定名称的目录
 *
 * @property directoryName 要过滤的目录名称
 */
internal class DirectoryNameFilter(
    private val directoryName: String
) : (File) -> Boolean {

    override fun invoke(file: File): Boolean {
        return file.isDirectory && file.name == directoryName
    }
}
