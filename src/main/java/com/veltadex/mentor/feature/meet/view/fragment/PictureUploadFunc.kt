/*
 * Turns a URI string into an upload Observable. The URI's path becomes the local File, and each
 * call gets a new key from FilePathBuilder.buildRandomUUIDFileName, so repeated uploads of one
 * picture use different keys.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import android.net.Uri
import com.veltadex.mentor.feature.file.controller.helper.FileUploadHelper
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.file.model.UploadCompletionOK
import java.io.File
import rx.Observable
import rx.functions.Func1

internal object PictureUploadFunc : Func1<String?, Observable<out UploadCompletionOK?>?> {
    public override fun call(str: String?): Observable<out UploadCompletionOK?>? {
        // first and last upload parameters keep their defaults
        return FileUploadHelper.upload(
            file = File(Uri.parse(str).path),
            key = FilePathBuilder.buildRandomUUIDFileName()
        )
    }
}
