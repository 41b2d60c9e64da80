/*
 * Holds a status code and message, defaulting to zero and an empty string.
 */
package cn.belriza.tvads.bean

data class BaseBean(var status: Int = 0, var message: String? = "")
