/*
 * Holds one row of a simple editor form: an id, a title, toast text, an optional hint and a value.
 */
package com.veltadex.mentor.feature.me.model

/**
 * Only content is var, so it can change after creation; by default a row is editable, required and
 * not a date.
 */
data class SimpleEditorItem(val id:Int, val title:String,
                            val toastText:String,
                            val hint:String?=null,
                            var content: String?=null,
                            val isDate: Boolean = false,
                            val isEditable: Boolean=true,
                            val isRequired: Boolean= true)
