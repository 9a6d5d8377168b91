/*
 * Chapter record listed by ChapterListAdapter with its title and progress counts.
 */
package com.lorneto.question.bean

data class ChapterBean(val id: String, val examIds: String, val title: String, val completeCount: Int, val count: Int)
