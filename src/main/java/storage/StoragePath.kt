package storage

import com.ko.toeic.enword.cn.common.TEApplication

/**
 * Where the app keeps its own files: the app's files directory, ending with "/".
 */
object StoragePath {
    @JvmStatic
    fun getRootPath(): String = TEApplication.appContext.filesDir.absolutePath + "/"
}
