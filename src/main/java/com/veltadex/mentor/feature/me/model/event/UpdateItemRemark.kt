/*
 * Empty class with no fields, so each instance equals only itself.
 */
package com.veltadex.mentor.feature.me.model.event

class UpdateItemRemark
