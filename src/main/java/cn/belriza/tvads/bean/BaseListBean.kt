/*
 * Holds a status, a message, a nullable list of T and a separate nullable list of strings.
 */
package cn.belriza.tvads.bean

data class BaseListBean<T>(var status: Int = 0, var message: String? = "", var list: List<T>? = null, var defaultList: List<String>? = null)
