/*
 * Feed entry record whose title, type and time FeedAdapter displays.
 */
package com.lorneto.question.bean

data class FeedBean(val id: String, val title: String, val time: String, val desc: String, val type: String)
