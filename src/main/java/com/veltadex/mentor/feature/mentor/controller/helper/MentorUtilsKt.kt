/*
 * These are tier names compared by exact string against Mentor.tier in MentorUtils; from Java they
 * are reached through the class MentorUtilsKt.
 */
@file:JvmName("MentorUtilsKt")

package com.veltadex.mentor.feature.mentor.controller.helper

const val TIRE_STONE = "stone"
const val TIRE_IRON = "iron"
const val TIRE_BRONZE = "bronze"
const val TIRE_SILVER = "silver"
const val TIRE_GOLD = "gold"
const val TIRE_PLATNUM = "platnum"
const val TIRE_DIAMOND = "diamond"
