package com.lorneto.question.bean

/**
 * One banner ad: image is the picture's address.
 */
data class ADBean(val id: String, val title: String, val image: String)
